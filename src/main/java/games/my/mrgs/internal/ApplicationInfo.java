/*
 * Holds the host app's identity and session bookkeeping, and builds the applicationRun and
 * applicationExit requests sent through MRGSTransferManager. Package data (build, version, label,
 * package name, installer) is read lazily from the PackageManager of MRGService's app context and
 * cached in fields. Session time is measured from sessionStartTime and lastExitTime, with counters
 * kept via CryptoUtils under currentDayKey, todaySessionKey and allSessionKey. A registration
 * record is stored as an archived, encrypted, Base64-encoded MRGSMap under MRGServiceApplication.
 * registerApplicationOnce writes that record, and getApplicationRegisterTime reads it back so
 * sendApplicationRun can mark a first launch.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.diagnostics.SelfDiagnosticsWatcher;
import games.my.mrgs.utils.ContextExtKt;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Consumer;

import java.util.Map;

import application.AuthStorage;

import common.DeviceUtils;

public final class ApplicationInfo extends AuthStorage
{

  /**
   * Seconds timestamp set when a run is reported or a day rolls over; exit and rollover durations
   * are measured from it.
   */
  private int sessionStartTime = 0;

  private String applicationBuild;
  private String applicationVersion;
  private String applicationName;
  private String packageName;
  private String installerPackageName;
  /**
   * Seconds timestamp of the last reported exit; until an exit is reported it is 0, so the
   * five-minute check in sendApplicationRun compares the start time against zero.
   */
  private int lastExitTime = 0;
  private String sessionId;
  private String installId;
  /**
   * Set only by generateNewSessionId and kept apart from sessionId, which is set from outside
   * through setSessionId.
   */
  private String currentSessionId = "";
  private long updateTime = 0;
  private boolean updatedFlag = false;

  private volatile boolean ready = false;

  @Override
  public String getSessionId()
  {
    // Returns "" rather than null before setSessionId has supplied a value.
    return sessionId != null ? sessionId : "";
  }

  @Override
  public String getInstallId()
  {
    return installId != null ? installId : "";
  }

  @Override
  @Nullable
  public String getApplicationBuild()
  {
    // Cached after the first successful lookup; with no context or no PackageManager the field
    // stays null, so the next call tries again. versionCode is turned into a decimal string, e.g.
    // 42 becomes "42".
    if (applicationBuild == null)
    {
      try
      {
        final Context context = MRGService.getAppContext();
        if (context != null)
        {
          final PackageManager pm = context.getPackageManager();
          if (pm != null)
          {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            applicationBuild = pi.versionCode + "";
          }
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        // A package that is not found counts as having no build and is not logged.
        applicationBuild = null;
      }
      catch (Throwable e)
      {
        Log.e("MRGSApplication", "getApplicationBuild " + e.getMessage(), e);
      }
    }
    return applicationBuild;
  }

  @Override
  public String getApplicationBundleName()
  {
    // An empty cached label counts as not cached, so the lookup runs again.
    if (MRGSStringUtils.isNotEmpty(applicationName)) return applicationName;

    final Context context = MRGService.getAppContext();
    if (context == null)
    {
      MRGSLog.d("Context is null, looks like MRGService wasn't initialised.");
      return "";
    }

    try
    {
      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null)
      {
        // The label comes from the package's ApplicationInfo, and its CharSequence is turned into
        // a String.
        applicationName = packageManager.getApplicationLabel(
            packageManager.getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA)).toString();
      }
    }
    catch (Throwable t)
    {
      MRGSLog.error("Exception on getApplicationBundleName - " + t.getMessage(), t);
    }

    return applicationName != null ? applicationName : "";
  }

  @Override
  @Nullable
  public String getApplicationVersion()
  {
    // Uses the same lazy caching as getApplicationBuild but reads versionName; if that is null,
    // the lookup repeats on every call.
    if (applicationVersion == null)
    {
      try
      {
        final Context context = MRGService.getAppContext();
        if (context != null)
        {
          final String packageName = context.getPackageName();
          final PackageManager pm = context.getPackageManager();
          if (pm != null)
          {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            applicationVersion = pi.versionName;
          }
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        applicationVersion = null;
      }
      catch (Throwable t)
      {
        MRGSLog.error("Exception on getApplicationVersion - " + t.getMessage(), t);
      }
    }
    return applicationVersion;
  }

  @Override
  @Nullable
  public String getPackageName()
  {
    if (packageName == null)
    {
      try
      {
        final Context appContext = MRGService.getAppContext();
        // A null app context makes this throw NullPointerException, which the handler below logs;
        // the method then returns null, and later calls retry.
        packageName = appContext.getPackageName();
      }
      catch (Throwable t)
      {
        MRGSLog.error("getPackageName", t);
      }
    }
    return packageName;
  }

  private void generateNewSessionId()
  {
    currentSessionId = CryptoUtils.generateSessionId();
    MRGSLog.d("generateNewSessionId: " + getCurrentSessionId());
  }

  /**
   * Application info without the version and build keys, used as the "application" payload of run
   * and exit requests.
   */
  private MRGSMap getBasicInfo()
  {
    final MRGSMap info = getApplicationInfo();
    info.remove("applicationVersion");
    info.remove("applicationBuild");
    return info;
  }

  @Nullable
  private MRGSMap decodeStoredMap(String source)
  {
    // Reverses storeApplicationMap: Base64-decode, decrypt with the key decoded from
    // EncodedStrings, unarchive. Returns null when the archived object is not an MRGSMap.
    final byte[] encrypted = Base64.decode(source, Base64.DEFAULT);
    final byte[] decrypted = CryptoUtils.decrypt(encrypted, EncodedStrings.decode(EncodedStrings.applicationKey).getBytes());
    final Object obj = MRGSArchive.unarchiveObject(decrypted);
    return obj instanceof MRGSMap ? (MRGSMap) obj : null;
  }

  private void storeApplicationMap(MRGSMap map)
  {
    // Must mirror decodeStoredMap: archive, encrypt with the same key, Base64-encode, then store
    // under MRGServiceApplication.
    final byte[] uploadData = CryptoUtils.encrypt(MRGSArchive.archiver(map).toByteArray(),
        EncodedStrings.decode(EncodedStrings.applicationKey).getBytes());
    CryptoUtils.putString("MRGServiceApplication", Base64.encodeToString(uploadData, Base64.DEFAULT));
  }

  void updateDailySessionKeys()
  {
    // This check without the lock keeps the common same-day path lock-free; the check is repeated
    // under the lock so only one thread rolls the day over.
    if (CryptoUtils.getInt("currentDayKey", 0) == CryptoUtils.currentDay()) return;

    synchronized (this)
    {
      if (CryptoUtils.getInt("currentDayKey", 0) == CryptoUtils.currentDay()) return;

      float session = (float) (CryptoUtils.currentTimeSeconds() - this.sessionStartTime);

      // A gap longer than a day or a negative one counts as 0. For example, a start of 1000 and a
      // now of 91000 give 90000 > 86400, so nothing is added.
      if (session > 86400 || session < 0) session = 0;

      int allSession = (int) (CryptoUtils.getInt("allSessionKey", 0) + session);
      // Resetting the start stops reportApplicationExit from adding the same seconds to
      // allSessionKey again.
      this.sessionStartTime = CryptoUtils.currentTimeSeconds();
      CryptoUtils.putInt("todaySessionKey", 0);
      CryptoUtils.putInt("allSessionKey", allSession);
      CryptoUtils.putInt("currentDayKey", CryptoUtils.currentDay());
    }
  }

  /**
   * Returns true only when no record existed and a new one is written. An existing record only
   * gets its login time refreshed and returns false, and if it cannot be decoded nothing is
   * written.
   */
  synchronized boolean registerApplicationOnce()
  {
    final int now = CryptoUtils.currentTimeSeconds();
    final String applicationStorage = CryptoUtils.getString("MRGServiceApplication", null);
    if (applicationStorage != null)
    {
      final MRGSMap map = decodeStoredMap(applicationStorage);
      if (map != null)
      {
        map.addObject("applicationLoginTime", now);
        storeApplicationMap(map);
      }
      return false;
    }

    final MRGSMap map = new MRGSMap();
    // getPackageName may return null here.
    map.addObject("applicationBundleIdentifier", getPackageName());
    map.addObject("applicationRegisterTime", now);
    map.addObject("applicationLoginTime", now);
    storeApplicationMap(map);
    return true;
  }

  void setSessionId(String sessionId)
  {
    this.sessionId = sessionId;
  }

  void setInstallId(String installId)
  {
    this.installId = installId;
  }

  void reportApplicationExit()
  {
    int now = CryptoUtils.currentTimeSeconds();
    // Unlike updateDailySessionKeys, the exit path does not clamp the duration. Start 1000 and now
    // 1600 give session 600, so totals of 5000 and 200 become 5600 and 800.
    int session = now - sessionStartTime;
    lastExitTime = now;
    int allSession = CryptoUtils.getInt("allSessionKey", 0) + session;
    int todaySession = CryptoUtils.getInt("todaySessionKey", 0) + session;

    CryptoUtils.putInt("allSessionKey", allSession);
    CryptoUtils.putInt("todaySessionKey", todaySession);

    // Request shape: GET holds the action name and POST holds the payload; applicationRun uses the
    // same shape.
    final MRGSMap r = new MRGSMap();
    r.put("GET", new MRGSMap("action", "applicationExit"));
    final MRGSMap p = new MRGSMap();
    p.addObject("session", session);
    p.addObject("allSession", allSession);
    p.addObject("todaySession", todaySession);
    p.addObject("application", getBasicInfo());
    r.put("POST", p);
    MRGSTransferManager.send(r);
  }

  void sendApplicationRun()
  {
    final SelfDiagnosticsWatcher diagnosticsWatcher = SelfDiagnostics.watcher;
    diagnosticsWatcher.markApplicationRunCalled();

    this.sessionStartTime = CryptoUtils.currentTimeSeconds();

    // A new session starts after at least five minutes in background
    if (this.sessionStartTime - this.lastExitTime >= 300) generateNewSessionId();
    // A new day here only resets today's counter and stores the day; allSessionKey is left alone,
    // unlike in updateDailySessionKeys.
    final int currentDay = CryptoUtils.getInt("currentDayKey", 0);

    if (currentDay != CryptoUtils.currentDay())
    {
      CryptoUtils.putInt("todaySessionKey", 0);
      CryptoUtils.putInt("currentDayKey", CryptoUtils.currentDay());
    }

    diagnosticsWatcher.markWithDeviceId();

    final ApplicationInfo self = this;
    // Computed before the asynchronous callback. No readable record (-1) or a stored time of 0
    // both count as a first run.
    final boolean firstRun = getApplicationRegisterTime() <= 0;

    // The request is built and sent only once device info is collected. Device info keys go
    // straight into POST, and app info goes under "application".
    DeviceUtils.collectDeviceInfo((Consumer<Map>) deviceInfo ->
    {
      final MRGSMap r = new MRGSMap();
      r.put("GET", new MRGSMap("action", "applicationRun"));
      final MRGSMap p = new MRGSMap();
      p.putAll(deviceInfo);
      final MRGSMap map = self.getBasicInfo();
      if (firstRun)
      {
        map.put("isFirstLaunch", 1);
      }
      p.addObject("application", map);
      r.put("POST", p);

      SelfDiagnostics.watcher.markRequestCalled();

      MRGSTransferManager.send(r);
    });
  }

  public long getApplicationRegisterTime()
  {
    final String applicationStorage = CryptoUtils.getString("MRGServiceApplication", null);
    try
    {
      MRGSMap map = decodeStoredMap(applicationStorage);
      // Stored seconds become milliseconds, e.g. 1700 gives 1700000.
      return (Integer)map.get("applicationRegisterTime") * 1000L;
    }
    catch (NullPointerException ex)
    {
      // Reached when the record is missing or undecodable, or when applicationRegisterTime is
      // absent (unboxing a null).
      return -1;
    }
  }

  /**
   * Each key is added only when its value is non-null or non-empty; the label is put under both
   * bundle-name keys.
   */
  public MRGSMap getApplicationInfo()
  {
    MRGSMap people = new MRGSMap();

    if (getPackageName() != null) people.put("applicationBundleIdentifier", getPackageName());

    String pvalue = getApplicationBundleName();
    if (MRGSStringUtils.isNotEmpty(pvalue))
    {
      people.put("applicationBundleName", pvalue);
      people.put("applicationBundleDisplayName", pvalue);
    }
    if (this.getApplicationVersion() != null) people.put("applicationVersion", getApplicationVersion());
    if (getApplicationBuild() != null) people.put("applicationBuild", getApplicationBuild());

    final String installerSource = getInstallerPackageName();
    if (MRGSStringUtils.isNotEmpty(installerSource))
    {
      people.put("installerSource", installerSource);
    }

    final String legalStatus = CryptoUtils.getLegalStatus();
    if (MRGSStringUtils.isNotEmpty(legalStatus))
    {
      people.put("legalStatus", legalStatus);
    }


    if (updatedFlag)
      people.put("updated", this.updateTime);

    return people;
  }

  @Nullable
  public String getInstallerPackageName()
  {
    // A cached "" is returned as is, so a missing installer is looked up only once; a null context
    // caches nothing, so a later call retries.
    String name = installerPackageName;
    if (name != null)
    {
      return name;
    }

    final Context appContext = MRGService.getAppContext();

    // In case the context is null
    if (appContext == null)
    {
      MRGSLog.d("MRGSApplication couldn't get installer package name, cause: Context is null.");
      return null;
    }

    name = ContextExtKt.getInstallerPackageName(appContext);
    if (name == null)
    {
      name = "";
    }

    this.installerPackageName = name;

    return name;
  }

  public String getCurrentSessionId()
  {
    return currentSessionId;
  }
}
