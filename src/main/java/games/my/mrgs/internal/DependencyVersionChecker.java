/*
 * Checks that optional companion libraries, when present on the classpath, declare the same
 * framework version as the caller. Each listed class that exists has its static FRAMEWORK_VERSION
 * read by reflection, and absent classes are skipped.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSLog;

abstract class DependencyVersionChecker {

    private static final String[] dependencyClassNames = {
            "games.mrgsdependencies.MRGSDependenciesVersion",
            "games.gamecenter.MRGSGameCenterVersion"
    };

    static boolean isVersionCompatible(String frameworkVersion) {
        for (String className : dependencyClassNames) {
            if (ReflectionUtils.isClassExists(className)) {
                try {
                    String version = (String)ReflectionUtils.getStaticField(className, "FRAMEWORK_VERSION");
                    MRGSLog.vp("MRGSDependenciesChecker checking " + className + " has version: " + version + " Framework version: " + frameworkVersion);

                    // A null version counts as compatible. A class reporting "1.0" against
                    // framework "1.1" returns false at once.
                    if (version == null || version.equals(frameworkVersion)) {
                        continue;
                    }

                    return false;

                } catch (Exception e) {
                    MRGSLog.error("Error comparing MRGService version", e);
                    return false;
                }
            }
        }
        return true;
    }
}
