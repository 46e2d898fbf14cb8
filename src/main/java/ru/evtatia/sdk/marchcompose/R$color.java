/*
 * Holds two integer color resource identifiers, read by field name.
 */
package ru.evtatia.sdk.marchcompose;

public final class R$color {
    public static int vector_tint_color = 2131100724;
    public static int vector_tint_theme_color = 2131100725;
}
