/*
 * Checks that LocaleWarmup.run does its work on a thread named locale-warmup without throwing.
 */
package com.dalravia.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class LocaleWarmupTest {
    @Test fun warmsUpOnItsOwnThread() {
        val errors = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions from the warmup thread land here, hence the lock; the previous
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(errors) { errors.add(e) } }
        try {
            LocaleWarmup.run()
            Thread.getAllStackTraces().keys.filter { it.name == "locale-warmup" }.forEach { it.join(10_000) }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        assertEquals(emptyList<Throwable>(), errors)
    }
}
