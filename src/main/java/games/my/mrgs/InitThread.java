package games.my.mrgs;

/**
 * The thread that started the SDK.
 */
public final class InitThread {
    private static volatile Thread thread;

    private InitThread() {
    }

    public static void set(Thread initThread) {
        thread = initThread;
    }
}
