package com.dalravia.utils;

import java.text.DecimalFormatSymbols;

public class LocaleWarmup {
  // Loads locale formatting data on a background thread so later formatting calls are faster.
  public static void run() {
    new Thread(() -> {
      // Results are discarded; these calls run only to load formatting data.
      DecimalFormatSymbols.getInstance();
      String.format("%d", 0);
    }, "locale-warmup").start();
  }
}
