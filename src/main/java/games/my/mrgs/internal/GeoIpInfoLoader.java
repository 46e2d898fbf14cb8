/*
 * Fetches location info from the host config's geo-IP URL in the background, caches a success for
 * the life of the process, and answers callbacks on the UI thread. The first caller starts a
 * fetch, and later callers queue in pendingCallbacks while requesting is true. When the fetch
 * ends, the result is cached, the queue is drained under its lock, and every queued callback gets
 * the same copy or the same error. A failure is not cached, so the next call starts a fresh fetch.
 */
package games.my.mrgs.internal;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.MRGSThreadUtil;
import games.my.mrgs.utils.optional.BiConsumer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import common.DeviceUtils;
import common.ThreadUtils;

final class GeoIpInfoLoader
{
  @NonNull
  private final static String TAG = GeoIpInfoLoader.class.getSimpleName();

  @NonNull
  private static final GeoIpInfoLoader instance = new GeoIpInfoLoader();

  /**
   * Retry delay unit: 3000 ms, multiplied by the retry number.
   */
  private static final long timeoutMillis = TimeUnit.SECONDS.toMillis(3);

  /**
   * Volatile so the lock-free fast path in getGeoIpInfo sees the background thread's write.
   */
  @Nullable
  private volatile GeoIpInfoImpl geoIpInfo = null;

  @NonNull
  private final List<BiConsumer<MRGSGeoIpInfo, MRGSError>> pendingCallbacks = new ArrayList<>();
  /**
   * Set and cleared only under the pendingCallbacks lock, so at most one fetch runs at a time.
   */
  private volatile boolean requesting = false;

  private GeoIpInfoLoader()
  {
  }

  @NonNull
  public static GeoIpInfoLoader getInstance()
  {
    return instance;
  }

  private void notifyCallbacks(@Nullable final MRGSGeoIpInfo geoIpInfo,
      @Nullable final MRGSError error,
      @NonNull final List<BiConsumer<MRGSGeoIpInfo, MRGSError>> callbacks)
  {
    // One UI-thread task runs the callbacks in the order they were queued.
    MRGSThreadUtil.runOnUiThread(() -> {
      for (BiConsumer<MRGSGeoIpInfo, MRGSError> callback : callbacks)
      {
        callback.accept(geoIpInfo, error);
      }
    });
  }

  public void getGeoIpInfo(@NonNull final BiConsumer<MRGSGeoIpInfo, MRGSError> callback)
  {
    MRGSLog.function();

    if (geoIpInfo != null)
    {
      MRGSThreadUtil.runOnUiThread(() ->
      {
        // This fast path hands out the cached instance itself, not a copy.
        callback.accept(geoIpInfo, null);
      });
      return;
    }

    synchronized (pendingCallbacks)
    {
      this.pendingCallbacks.add(callback);

      // Only the first caller of a round starts a fetch; later callers are answered when that
      // fetch finishes.
      if (!requesting)
      {
        requesting = true;
        requestInBackground();
      }
    }
  }

  private void requestInBackground()
  {
    ThreadUtils.runInBackground(() ->
    {
      final Pair<GeoIpInfoImpl, MRGSError> result = fetchGeoIpInfo(timeoutMillis, 0);

      // Written before the queue is drained, so a caller arriving after requesting is cleared
      // takes the fast path rather than starting another fetch.
      GeoIpInfoLoader.this.geoIpInfo = result.first;

      final List<BiConsumer<MRGSGeoIpInfo, MRGSError>> callbacks;

      synchronized (pendingCallbacks)
      {
        // Snapshot and clear under the lock so callbacks run outside it and new callers start a
        // fresh round.
        callbacks = new ArrayList<>(GeoIpInfoLoader.this.pendingCallbacks);
        GeoIpInfoLoader.this.pendingCallbacks.clear();
        GeoIpInfoLoader.this.requesting = false;
      }

      final MRGSGeoIpInfo geoIpInfoCopy = geoIpInfo != null ? geoIpInfo.copy() : null;

      notifyCallbacks(geoIpInfoCopy, result.second, callbacks);
    });
  }

  @WorkerThread
  @NonNull
  private Pair<GeoIpInfoImpl, MRGSError> fetchGeoIpInfo(final long timeoutMillis, final int retryCount)
  {
    // With no network the fetch fails at once with -109 and is not retried.
    if (!DeviceUtils.isNetworkAvailable())
    {
      MRGSLog.d(GeoIpInfoLoader.TAG + " Couldn't fetch GeoIpInfo cause: network connection unavailable.");
      return new Pair<>(null, new MRGSError(-109, "No internet connection."));
    }

    try
    {
      // Each retry waits one timeout longer than the previous attempt
      Thread.sleep(timeoutMillis * retryCount);

      final MRGServiceImpl service = (MRGServiceImpl)MRGService.getInstance();
      final SSLSocketFactory sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
      final HostProvider hostProvider = HostProvider.getInstance();
      final MRGSRestClient client = new MRGSRestClient(service.getHostConfig().getGeoIpUrl(), sslSocketFactory, hostProvider);

      client.setConnectTimeout(5000);
      client.setReadTimeout(5000);
      client.execute(MRGSRestClient.RequestMethod.GET);

      // A non-200 status is thrown so it goes through the same retry path as other failures.
      if (client.getResponseCode() != HttpURLConnection.HTTP_OK)
      {
        throw new IOException(
            "status code: " + client.getResponseCode() + " reason phrase: " + client.getResponseMessage());
      }

      final String serverResponse = client.getResponseBody();

      // An empty body returns -111 at once without a retry, while malformed JSON throws from the
      // GeoIpInfoImpl constructor and is retried.
      if (MRGSStringUtils.isEmpty(serverResponse))
      {
        MRGSLog.d(GeoIpInfoLoader.TAG + " Couldn't fetch GeoIpInfo cause: The response is empty.");
        return new Pair<>(null, new MRGSError(-111, "Response is empty."));
      }
      else
      {
        MRGSLog.d(GeoIpInfoLoader.TAG + " fetching GeoIpInfo result: " + serverResponse);
        return new Pair<>(new GeoIpInfoImpl(serverResponse), null);
      }
    }
    catch (Throwable e)
    {
      MRGSLog.error(GeoIpInfoLoader.TAG + " Couldn't fetch GeoIpInfo cause: " + e.getMessage(), e);

      // Retries 1 to 3 sleep 3000, 6000 and 9000 ms, so there are at most four attempts. Each
      // recursive attempt checks the network again first.
      if (retryCount < 3)
      {
        MRGSLog.d(GeoIpInfoLoader.TAG + " retry fetch GeoIpInfo.");
        return fetchGeoIpInfo(timeoutMillis, retryCount + 1);
      }
      else
      {
        return new Pair<>(null, new MRGSError(-111, e.getMessage()));
      }
    }
  }
}
