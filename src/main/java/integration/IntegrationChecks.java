/*
 * Runs the integration checks that need no server round trip and wraps outcomes into result
 * objects. findLocalProblem checks the params before the manifest. It returns the first problem
 * found as a message, and null when both pass.
 */
package integration;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.utils.MRGSStringUtils;

/**
 * The checks that need no server: the params and the permissions of the manifest.
 */
public final class IntegrationChecks {

    private IntegrationChecks() {
    }

    public static MRGSIntegrationCheckResult createResult(MRGSIntegrationCheckResult.Status status, String message) {
        return new MRGSIntegrationCheckResult(status, message);
    }

    /**
     * Null when everything is in place, else what is missing.
     */
    static String findLocalProblem(Context context, MRGServiceParams params) {
        // A null params object, an empty app id or an empty secret all fail here, before the
        // manifest is read.
        if (params == null || MRGSStringUtils.isEmpty(params.getAppId()) || MRGSStringUtils.isEmpty(params.getAppSecret())) {
            return "MRGServiceParams have no app id or secret";
        }
        if (!requests(context, Manifest.permission.INTERNET)) {
            return "The manifest lacks " + Manifest.permission.INTERNET;
        }
        return null;
    }

    /**
     * Reads the permissions that the app's own manifest requests; a missing package, or a manifest
     * that requests none, counts as not requested.
     */
    private static boolean requests(Context context, String permission) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            return requested != null && java.util.Arrays.asList(requested).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
