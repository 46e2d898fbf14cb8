/*
 * Optional arguments are an activity class name, skipped when blank so the launcher activity is
 * shown, and the PNG output path; both reach ScreenShow as system properties.
 */
package com.dalravia.utils;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The program's start: runs Robolectric through JUnitCore (outside Surefire) and shows one screen. */
public final class ScreenMain {
    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isBlank()) System.setProperty("screen.activity", args[0]);
        if (args.length > 1) System.setProperty("screen.png", args[1]);
        // Runs only the show method, and any failure traces are printed below.
        Result r = new JUnitCore().run(Request.method(ScreenShow.class, "show"));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
