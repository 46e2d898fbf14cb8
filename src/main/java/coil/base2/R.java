package coil.base2;

public final class R {

    private R() {
    }

    public static final class xml {

        public static int network_security_config = 2132213766;

        private xml() {
        }
    }
}
