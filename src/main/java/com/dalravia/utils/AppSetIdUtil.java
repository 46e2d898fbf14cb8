/*
 * Fetches the Google Play services App Set ID asynchronously and exposes the outcome through
 * polling getters keyed by a request number. request() bumps the shared counter, resets the state
 * to pending under the lock and starts the lookup. Every outcome, whether reached synchronously or
 * in the task listener, goes through complete(), which records it only while that request is still
 * the current pending one. Callers keep the returned number and poll getState until it leaves
 * STATE_PENDING, then read getId or getError. Once a newer request starts, older numbers get
 * STATE_UNKNOWN_REQUEST, an empty id and the error "superseded".
 */
package com.dalravia.utils;

import android.content.Context;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class AppSetIdUtil
{
    /**
     * Values returned by getState; STATE_UNKNOWN_REQUEST is only produced for a number other than
     * the current request and is never stored in state.
     */
    public static final int STATE_PENDING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_UNKNOWN_REQUEST = 3;

    /**
     * Guards currentRequest, state, id and error together, since request() runs on the caller's
     * thread while results may arrive from the task listener on another thread.
     */
    static final Object lock = new Object();
    static int currentRequest = 0;
    /**
     * Starts as failed for request number 0, so polling number 0 before any request() reports
     * STATE_FAILED with an empty id and error.
     */
    static int state = STATE_FAILED;
    static String id = "";
    static String error = "";

    static void complete(final int requestId, int newState, final String newId, final String newError)
    {
        synchronized (lock)
        {
            // Drops results for a superseded request, and any second result for the same request,
            // so the first outcome recorded wins.
            if (requestId != currentRequest || state != STATE_PENDING)
            {
                return;
            }

            state = newState;
            id = newId;
            error = newError;
        }
    }

    public static String getError(int requestId)
    {
        synchronized (lock) { return requestId == currentRequest ? error : "superseded"; }
    }

    public static String getId(int requestId)
    {
        synchronized (lock) { return requestId == currentRequest ? id : ""; }
    }

    public static int getState(int requestId)
    {
        synchronized (lock) { return requestId == currentRequest ? state : STATE_UNKNOWN_REQUEST; }
    }

    public static int request()
    {
        final int requestId;
        synchronized (lock)
        {
            // Pre-increment makes the first request number 1, distinct from the initial 0 that the
            // default state belongs to.
            requestId = ++currentRequest;
            state = STATE_PENDING;
            id = "";
            error = "";
        }

        // Failures before the listener is attached are recorded synchronously, so the caller may
        // already see a final state on its first poll.
        try
        {
            Context activity = UnityPlayer.currentActivity;
            if (activity == null)
            {
                complete(requestId, STATE_FAILED, "", "no current activity");
                return requestId;
            }

            Context context = activity.getApplicationContext();
            if (context == null)
            {
                complete(requestId, STATE_FAILED, "", "no application context");
                return requestId;
            }

            // Any status other than SUCCESS ends the request here, with the numeric status copied
            // into the error text.
            int playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (playServicesStatus != ConnectionResult.SUCCESS)
            {
                complete(requestId, STATE_FAILED, "", "Google Play services unavailable, status " + playServicesStatus);
                return requestId;
            }

            Task<AppSetIdInfo> task = AppSet.getClient(context).getAppSetIdInfo();
            task.addOnCompleteListener(new OnCompleteListener<AppSetIdInfo>()
            {
                @Override
                public void onComplete(Task<AppSetIdInfo> task)
                {
                    try
                    {
                        if (!task.isSuccessful())
                        {
                            Exception e = task.getException();
                            complete(requestId, STATE_FAILED, "", e != null ? e.toString() : "unknown failure");
                            return;
                        }

                        AppSetIdInfo info = task.getResult();
                        String infoId = info != null ? info.getId() : null;
                        // A null result or an empty id is recorded as a failure rather than as a
                        // success with a blank id.
                        if (infoId != null && !infoId.isEmpty())
                        {
                            complete(requestId, STATE_SUCCESS, infoId, "");
                            return;
                        }

                        complete(requestId, STATE_FAILED, "", "empty App Set ID");
                    }
                    catch (Throwable t)
                    {
                        complete(requestId, STATE_FAILED, "", "listener error: " + t);
                    }
                }
            });
        }
        catch (Throwable t)
        {
            complete(requestId, STATE_FAILED, "", "request error: " + t);
        }

        return requestId;
    }
}
