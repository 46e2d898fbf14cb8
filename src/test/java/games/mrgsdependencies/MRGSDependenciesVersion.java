package games.mrgsdependencies;

/** Test stand-in for the SDK's companion dependencies artifact: the version it was built for (unset: no claim). */
public final class MRGSDependenciesVersion {
    public static String FRAMEWORK_VERSION;
}
