/*
 * Keeps three BNPL flags that FeatureFlag events set, and answers BnplCheck queries from them.
 * process updates at most one flag per call, chosen by the event's subclass. isEnabled reads the
 * current flags, so its answer depends on which events were processed before it.
 */
package npi.spay;

import kotlin.NoWhenBranchMatchedException;

public final class BnplFeatureHandler implements FeatureHandler {

    /**
     * All three flags start false, so both checks report false until matching events arrive.
     */
    public boolean isBnplEnabledByMerch = false;
    public boolean isBnplEnabledByBank = false;
    public boolean isBnplEnabledByUser = false;

    @Override
    public void process(ProcessParameter parameter) {
        // Parameters that are not FeatureFlag, null included, return here without changing any
        // flag.
        boolean resolvedProperly = parameter instanceof FeatureFlag;

        if (!resolvedProperly) {
            return;
        }

        FeatureFlag event = (FeatureFlag) parameter;

        // 1. if merchant processed
        if (event instanceof IsEnabledByMerchant) {
            isBnplEnabledByMerch = ((IsEnabledByMerchant) event).value;
        }
        // 2. else if bank processed
        else if (event instanceof IsEnabledByBank) {
            isBnplEnabledByBank = ((IsEnabledByBank) event).value;
        }
        // 3. else if user processed
        else if (event instanceof IsEnabledByUser) {
            isBnplEnabledByUser = ((IsEnabledByUser) event).value;
        }
    }

    @Override
    public Object isEnabled(Feature targetFeature) {
        // A feature that is not a BnplCheck, or null, throws IllegalFeatureException carrying its
        // string form.
        BnplCheck typedFeature = (targetFeature instanceof BnplCheck) ? (BnplCheck) targetFeature : null;

        if (typedFeature == null) {
            throw new IllegalFeatureException(String.valueOf(targetFeature));
        }

        // The ordinal picks the rule: 0 combines the merchant and bank flags and 1 uses the user
        // flag alone. For example, merch=true with bank=false yields false for ordinal 0.
        int ordinal = typedFeature.ordinal();

        if (ordinal == 0) {
            // Enabled only when both merchant and bank allow it
            return isBnplEnabledByMerch && isBnplEnabledByBank;
        }
        else if (ordinal == 1) {
            return isBnplEnabledByUser;
        }
        else {
            throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("BnplFeatureHandlerImpl(");

        builder.append("isBnplEnabledByMerch=");
        builder.append(isBnplEnabledByMerch);
        builder.append(", ");

        builder.append("isBnplEnabledByConfig=");

        // The config entry is always printed as true; no field backs it.
        boolean isBnplEnabledByConfig = true;
        builder.append(isBnplEnabledByConfig);
        builder.append(", ");

        builder.append("isBnplEnabledByBank=");
        builder.append(isBnplEnabledByBank);
        builder.append(", ");

        builder.append("isBnplEnabledByUser=");
        builder.append(isBnplEnabledByUser);
        builder.append(")");

        return builder.toString();
    }
}
