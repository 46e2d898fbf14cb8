/*
 * Returns the package name of the installer that installed this app, choosing the platform API by
 * SDK level, or null when the lookup throws.
 */
package games.my.mrgs.utils

import android.content.Context
import android.os.Build

import androidx.annotation.RestrictTo

import games.my.mrgs.MRGSLog

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun Context.getInstallerPackageName(): String? {
    return try {
        // API 30 and above uses getInstallSourceInfo, and older versions use the deprecated direct
        // call. Any exception is logged and turned into null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            packageManager.getInstallSourceInfo(this.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            packageManager.getInstallerPackageName(this.packageName)
        }
    } catch (e: Exception) {
        MRGSLog.error("getInstallerPackageName failed: ${e.message}", e)
        null
    }
}
