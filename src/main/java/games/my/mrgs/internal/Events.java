/*
 * Each static method calls getTracker, which casts the MRGService singleton to MRGServiceImpl,
 * calls getAnalytics on it and returns null.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGService;

import java.util.Map;

import n7.Settings;

public abstract class Events
{
  public static void logEvent(String category, String action, String label, double value, Map params)
  {
    getTracker();
  }

  public static void trackCounter(int counterId, int counterValue, int source, int type)
  {
    getTracker();
  }

  public static void trackProgress(String progressName, int progressId, int unusedParam, int progressValue)
  {
    getTracker();
  }

  private static Settings getTracker()
  {
    ((MRGServiceImpl) MRGService.getInstance()).getAnalytics();
    return null;
  }
}
