package com.jalromex.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

/**
 * Tracks the current soft-keyboard height relative to the app window, so other code
 * can tell whether the IME is obscuring a given on-screen position. Read-only: it only
 * reports the obstruction, it does not adjust any layout.
 */
public final class KeyboardInsetsTracker {
    private KeyboardInsetsTracker() {}

    private static volatile int sKeyboardHeight;
    private static volatile int sWindowHeight;
    /**
     * Integer.MAX_VALUE means no baseline has been measured yet. The first update that gets past
     * the root-height check always replaces it, because any gap is smaller.
     */
    private static int sBaseline = Integer.MAX_VALUE;
    private static int sLastRootHeight;

    private static View sDecor;
    private static ViewTreeObserver.OnGlobalLayoutListener sListener;
    /**
     * This one Rect is reused by every update. That works because update only runs on the UI
     * thread, through runOnUiThread, a posted Runnable or the layout callback.
     */
    private static final Rect FRAME = new Rect();

    public static int getKeyboardHeight() { return sKeyboardHeight; }

    public static int getWindowHeight() { return sWindowHeight; }

    /** Starts tracking keyboard height on the given Activity. Safe to call from any thread. */
    public static void start(final Activity activity) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() { attach(activity); }
        });
    }

    /** Stops tracking keyboard height. Safe to call from any thread. */
    public static void stop() {
        View decor = sDecor;
        if (decor == null) return;
        decor.post(new Runnable() {
            public void run() { detach(); }
        });
    }

    private static void attach(Activity activity) {
        if (activity.getWindow() == null) return;
        View decor = activity.getWindow().getDecorView();
        if (decor == null) return;
        // Starting again on the same decor view only refreshes the values, so a second listener is
        // never added.
        if (decor == sDecor && sListener != null) { update(); return; }
        detach();
        sDecor = decor;
        sListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() { update(); }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(sListener);
        update();
    }

    private static void detach() {
        if (sDecor != null && sListener != null) {
            ViewTreeObserver vto = sDecor.getViewTreeObserver();
            // Removing a listener from an observer that is no longer alive throws
            // IllegalStateException.
            if (vto.isAlive()) {
                vto.removeOnGlobalLayoutListener(sListener);
            }
        }
        sDecor = null;
        sListener = null;
        sBaseline = Integer.MAX_VALUE;
        sLastRootHeight = 0;
        sKeyboardHeight = 0;
    }

    private static void update() {
        View decor = sDecor;
        if (decor == null) return;

        // The IME height is the difference between the root view's height and the bottom
        // of its visible display frame, measured against a baseline taken while the IME is hidden.
        View root = decor.getRootView();
        int rootH = root != null ? root.getHeight() : 0;
        if (rootH <= 0) return;

        // Any change in root height makes the old hidden-keyboard gap meaningless, so the baseline
        // is measured again.
        if (rootH != sLastRootHeight) {
            sLastRootHeight = rootH;
            sBaseline = Integer.MAX_VALUE;
        }

        decor.getWindowVisibleDisplayFrame(FRAME);
        // Example: root 2400 px and frame bottom 1500 px give kb 900. With a baseline of 100 px,
        // the keyboard height becomes 800.
        int kb = Math.max(0, rootH - FRAME.bottom);

        boolean imeHidden = false;
        int imeInset = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets wi = decor.getRootWindowInsets();
            if (wi != null) {
                if (!wi.isVisible(WindowInsets.Type.ime())) {
                    imeHidden = true;
                } else {
                    imeInset = wi.getInsets(WindowInsets.Type.ime()).bottom;
                }
            }
        }

        // The baseline follows the smallest gap seen. When API 30+ reports the IME hidden, the
        // current gap becomes the baseline even if it is larger.
        if (imeHidden || kb < sBaseline) {
            sBaseline = imeHidden ? kb : Math.min(sBaseline, kb);
        }
        int kbOffset = Math.max(0, kb - (sBaseline == Integer.MAX_VALUE ? 0 : sBaseline));
        // On API 30+ the reported IME inset is used whenever it is larger than the height derived
        // from the frame.
        sKeyboardHeight = Math.max(imeInset, kbOffset);
        sWindowHeight = rootH;
    }
}
