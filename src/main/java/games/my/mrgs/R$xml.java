/*
 * Keeps four named int ids, 0x7f170000 to 0x7f170004, as static non-final fields; no field holds
 * 0x7f170003.
 */
package games.my.mrgs;

public final class R$xml {

    public static int appsflyer_backup_rules = 0x7f170000;

    public static int appsflyer_data_extraction_rules = 0x7f170001;

    public static int com_android_billingclient_phenotype = 0x7f170002;

    public static int file_paths = 0x7f170004;
}
