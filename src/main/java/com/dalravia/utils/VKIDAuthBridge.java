/*
 * Bridges the VK ID SDK to a Unity caller, turning each SDK callback into an onSuccess or
 * onFailure call on an IVkIdProxy with a JSON string. init applies the logging switch, initializes
 * the SDK and then tries to restore the signed-in user; signIn reads scopes from a JSON spec and
 * starts authorization; signOut logs out. Success payloads carry accessToken, userId and email,
 * and failures carry code, domain and description built by makeVKIDErrorJson. State lives in
 * static fields with no locking: the initialized flag, the logging switch, and recovery counters
 * that let signIn switch to a forced login prompt after repeated or fast auth failures.
 */
package com.dalravia.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.unity3d.player.UnityPlayer;
import com.vk.id.AccessToken;
import com.vk.id.VKID;
import com.vk.id.VKIDAuthFail;
import com.vk.id.VKIDUser;
import com.vk.id.auth.AuthCodeData;
import com.vk.id.auth.Prompt;
import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;
import com.vk.id.logout.VKIDLogoutCallback;
import com.vk.id.logout.VKIDLogoutFail;
import com.vk.id.logout.VKIDLogoutParams;
import com.vk.id.refreshuser.VKIDGetUserCallback;
import com.vk.id.refreshuser.VKIDGetUserFail;
import com.vk.id.refreshuser.VKIDGetUserParams;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")

public class VKIDAuthBridge
{
    static final String LOG_TAG = "BitVkIdAuthBridge";
    /**
     * Substring of an auth failure description that makes the failure count toward
     * recoverFailuresCount.
     */
    static final String recoveryTriggerError = "User returns to auth activity without auth";

    /**
     * Values placed in the code field of the failure JSON.
     */
    static final int ERROR_CODE_SignInErrorNative = 1;
    static final int ERROR_CODE_SignOutErrorNative = 2;
    static final int ERROR_CODE_InitErrorNative = 101;

    static final int ERROR_CODE_SignInErrorBusy = 3;
    static final int ERROR_CODE_SignInErrorNativeCancelled = 4;
    static final int ERROR_CODE_SignInErrorNativeFetchUser = 5;
    static final int ERROR_CODE_SignInErrorNativeNotReady = 6;

    static final int ERROR_CODE_JsonErrorFailedToSerializeNative = 420;
    static final int ERROR_CODE_JsonErrorFailedToParseNative = 421;

    /**
     * Fixed fallback returned when building a JSONObject throws; its code matches
     * ERROR_CODE_JsonErrorFailedToSerializeNative.
     */
    static final String JSON_DEFAULT_ERROR = "{\"code\":420,\"domain\":\"org.json\",\"description\":\"failed to build a JSON string!\"}";

    /**
     * Set only after the SDK init call returns without throwing; init checks it to skip a second
     * SDK init, while signIn does not read it.
     */
    static boolean isInitialized;
    static boolean enableLogs;

    /**
     * Callback supplied by the caller; onSuccess gets the result JSON, or an empty string for
     * sign-out, and onFailure gets an error JSON string.
     */
    public interface IVkIdProxy
    {
        void onSuccess(String jsonResultData);
        void onFailure(String jsonErrorData);
    }

    /**
     * Both log helpers print nothing unless init turned logging on.
     */
    static void logMsg(String msg)
    {
        if (VKIDAuthBridge.enableLogs)
        {
            Log.i(VKIDAuthBridge.LOG_TAG, msg);
        }
    }

    static void logException(String msg, Throwable tr)
    {
        if (VKIDAuthBridge.enableLogs)
        {
            Log.e(VKIDAuthBridge.LOG_TAG, msg, tr);
        }
    }

    /**
     * With a null delegate the result reaches only the log.
     */
    static void succeed(final IVkIdProxy proxyDelegate, String action, @NonNull String data)
    {
        // the result data may hold an access token, so it is not logged
        logMsg(String.format("%s success", action));
        if (proxyDelegate != null)
        {
            proxyDelegate.onSuccess(data);
        }
    }

    /**
     * Unlike success data, the error string is logged in full.
     */
    static void fail(final IVkIdProxy proxyDelegate, String action, @NonNull String error)
    {
        logMsg(String.format("%s error: %s", action, error));
        if (proxyDelegate != null)
        {
            proxyDelegate.onFailure(error);
        }
    }

    static void fail(final IVkIdProxy proxyDelegate, String action, final long code, final String domain, final String description)
    {
        fail(proxyDelegate, action, makeVKIDErrorJson(code, domain, description));
    }

    /**
     * A null domain or description becomes JSON null rather than being left out, so code 2 with
     * domain com.vk and no description gives all three keys, with description set to null.
     */
    static String makeVKIDErrorJson(final long code, final String domain, final String description)
    {
        try
        {
            JSONObject errorObject = new JSONObject();
            errorObject.put("code", code);
            errorObject.put("domain", domain != null ? domain : JSONObject.NULL);
            errorObject.put("description", description != null ? description : JSONObject.NULL);
            return errorObject.toString();
        }
        catch (Exception e)
        {
            logException(String.format("Failed to format an error JSON (%d, %s, %s)", code, domain, description), e);
            return JSON_DEFAULT_ERROR;
        }
    }

    /**
     * Builds the continuation that the Kotlin suspend SDK methods need when called from Java. A
     * normal Unit resume completes a local future, while any other resume value, such as a wrapped
     * exception, is reported through fail using its string form and the given code.
     */
    static Continuation<Unit> newContinuationUnit(final IVkIdProxy proxyDelegate, final String action, final long code)
    {
        final CompletableFuture<Unit> future = new CompletableFuture<Unit>();

        return new Continuation<Unit>()
        {
            @NonNull
            @Override
            public CoroutineContext getContext()
            {
                // No dispatcher or other context elements are supplied to the SDK coroutine.
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(@NonNull Object o)
            {
                if (o instanceof Unit)
                {
                    future.complete((Unit) o);
                }
                else
                {
                    fail(proxyDelegate, action, code, "com.vk", String.valueOf(o));
                }
            }
        };
    }

    /**
     * Recovery settings from enableErrorRecovery; a value of 0 or below switches that check off,
     * and -1 is the default.
     */
    static int recoveryFallbackToWebAfterFailuresCount = -1;
    static int recoveryFallbackToWebIfFailedInMs = -1;
    /**
     * Only ever incremented, never reset here; likewise recoveryFallbackToWeb stays true once set,
     * so every later signIn uses the forced login prompt.
     */
    static int recoverFailuresCount = 0;
    static boolean recoveryFallbackToWeb = false;
    static boolean recoveryAutomaticRetryInProgress = false;
    /**
     * elapsedRealtime of the latest authorize call, used to measure how soon a failure came back.
     */
    static long recoveryLastAuthStartTime;

    /**
     * True only when the failure description contains recoveryTriggerError; a null error counts as
     * no trigger.
     */
    static boolean recoveryIsTriggerError(VKIDAuthFail error)
    {
        if (error == null)
        {
            return false;
        }

        String desc = error.getDescription();
        if (desc.contains(recoveryTriggerError))
        {
            return true;
        }

        return false;
    }

    /**
     * Builds the success JSON shared by init's user restore and by signIn. userId is sent as a
     * string and a null email as an empty string, while a null token leaves the accessToken key
     * out, since JSONObject.put removes a key for a null value.
     */
    private static void handleSignedInUser(IVkIdProxy proxyDelegate, long userId, String accessToken, VKIDUser user)
    {
        String email = user.getEmail();

        // Logs only whether a token exists, never its value.
        logMsg("TOKEN: " + (accessToken != null ? "<redacted>" : "null"));
        logMsg("USER ID: " + userId);
        logMsg("USER EMAIL: " + email);

        try
        {
            JSONObject resultObject = new JSONObject();
            resultObject.put("accessToken", accessToken);
            resultObject.put("userId", String.valueOf(userId));
            resultObject.put("email", email != null ? email : "");
            succeed(proxyDelegate, "signIn", resultObject.toString());
        }
        catch (Exception e)
        {
            logException("Error formatting success result JSON", e);
            fail(proxyDelegate, "signIn", JSON_DEFAULT_ERROR);
        }
    }

    public static void doInit(VKID.Companion vkidCompanion)
    {
        // Uses the application context of the current Unity activity, so that activity must exist
        // when this runs.
        doInitWithContext(vkidCompanion, UnityPlayer.currentActivity.getApplicationContext());
    }

    public static void doInitWithContext(VKID.Companion vkidCompanion, Context context)
    {
        vkidCompanion.init(context);
        // The flag is set only after init returns, so an init that throws leaves it false.
        VKIDAuthBridge.isInitialized = true;
    }

    /**
     * Returns the strings in the spec's scopes array, with duplicates merged by the set. A missing
     * scopes key gives an empty set, while unparsable JSON gives null, which signIn reports as a
     * parse error. Example: {"scopes":["email","email","phone"]} gives the set email, phone.
     */
    static public Set<String> getScopesFromVKIDSpecJson(String vkidSpecJson)
    {
        Set<String> result = new HashSet<>();
        try
        {
            JSONObject jsonObject  = new JSONObject(vkidSpecJson);
            JSONArray jsonArray = jsonObject.optJSONArray("scopes");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String scope = jsonArray.optString(i, null);
                    if (scope != null)
                    {
                        result.add(scope);
                    }
                }
            }
        }
        catch (Exception e)
        {
            logException("parseSignInSpec", e);
            result = null;
        }
        return result;
    }

    /**
     * Both limits are stored as given and only affect auth failures handled after this call.
     */
    static public void enableErrorRecovery(final int recoveryFallbackToWebAfterFailuresCount, final int recoveryFallbackToWebIfFailedInMs)
    {
        VKIDAuthBridge.recoveryFallbackToWebAfterFailuresCount = recoveryFallbackToWebAfterFailuresCount;
        VKIDAuthBridge.recoveryFallbackToWebIfFailedInMs = recoveryFallbackToWebIfFailedInMs;
    }

    static public void init(final boolean enableLogs, final IVkIdProxy initProxyDelegate)
    {
        // The logging flags are applied before any init attempt, so init's own messages follow the
        // new setting.
        VKIDAuthBridge.enableLogs = enableLogs;

        final VKID.Companion vkid = VKID.Companion;
        vkid.setLogsEnabled(enableLogs);

        try
        {
            // An IllegalStateException from the SDK init is taken to mean the SDK is already
            // initialized and is reported as an init failure; any other exception is reported as
            // unexpected. Both stop before the user restore.
            try
            {
                if (VKIDAuthBridge.isInitialized == true)
                {
                    logMsg("Already initialized, skip init");
                }
                else
                {
                    VKIDAuthBridge.doInit(vkid);
                }
            }
            catch (IllegalStateException e)
            {
                logException("Already initialized!", e);
                fail(initProxyDelegate, "init", ERROR_CODE_InitErrorNative, "com.vk", "VK ID already initialized though we thought it's not: " + e.getMessage());
                return;
            }
        }
        catch (Exception e)
        {
            logException("Init error", e);
            fail(initProxyDelegate, "init", ERROR_CODE_InitErrorNative, "com.vk", "Unexpected init error: " + e.getMessage());
            return;
        }

        // Tries to restore a previous session: a fetched user with a stored access token gives the
        // same payload as signIn, otherwise a fetch-user failure is reported under the action
        // refreshUserOnInit.
        vkid.getInstance().getUserData(new VKIDGetUserCallback()
        {
            @Override
            public void onSuccess(@NonNull final VKIDUser user)
            {
                AccessToken token = vkid.getInstance().getAccessToken();
                if (token != null)
                {
                    VKIDAuthBridge.handleSignedInUser(initProxyDelegate, token.getUserID(), token.getToken(), user);
                }
                else
                {
                    fail(initProxyDelegate, "refreshUserOnInit", ERROR_CODE_SignInErrorNativeFetchUser, "com.vk", "Fetched user but access token is null - very strange!");
                }
            }

            @Override
            public void onFail(@NonNull VKIDGetUserFail fail)
            {
                fail(initProxyDelegate, "refreshUserOnInit", ERROR_CODE_SignInErrorNativeFetchUser, "com.vk", "Failed to refresh user on init: " + fail.getDescription());
            }
        }, new VKIDGetUserParams.Builder().build(), VKIDAuthBridge.newContinuationUnit(initProxyDelegate, "refreshUserOnInit", ERROR_CODE_SignInErrorNativeFetchUser));
    }

    /**
     * Re-runs the SDK init on every call and treats an IllegalStateException as the normal
     * already-initialized case.
     */
    static public void signIn(final String signInSpecJson, final IVkIdProxy proxyDelegate)
    {
        final VKID.Companion vkid = VKID.Companion;
        try
        {
            VKIDAuthBridge.doInit(vkid);
        }
        catch (IllegalStateException e)
        {
            logMsg("Already initialized during sign-in, as expected");
        }
        catch (Exception e)
        {
            logException("Init error during sign-in!", e);
            fail(proxyDelegate, "init", ERROR_CODE_SignInErrorNativeNotReady, "com.vk", "Unexpected sign-in error (tried to re-init): " + e.getMessage());
            return;
        }

        VKIDAuthCallback authCallback = new VKIDAuthCallback()
        {
            @Override
            public void onAuth(@NonNull AccessToken token)
            {
                VKIDAuthBridge.logMsg("SUCCESS!");
                String accessToken = token.getToken();
                long userId = token.getUserID();
                VKIDUser user = token.getUserData();
                VKIDAuthBridge.handleSignedInUser(proxyDelegate, userId, accessToken, user);
            }

            @Override
            public void onAuthCode(@NonNull AuthCodeData data, boolean isCompletion)
            {
                VKIDAuthBridge.logMsg("onAuthCode! <redacted>, " + data.getDeviceId() + ", flag: " + isCompletion);
            }

            // Worked case: after enableErrorRecovery(2, 3000), a trigger error 1200 ms after
            // authorize gives count 1, so the limit is not reached, but the failure falls within
            // 3000 ms. Fallback turns on, and because it was off and no retry was running, signIn
            // runs once more in fallback mode. If that retry also fails, the retry flag is set, so
            // the else branch clears it and reports the failure.
            @Override
            public void onFail(@NonNull VKIDAuthFail error)
            {
                // Measured from the authorize call that produced this failure, before any retry
                // resets the start time.
                long msPassed = SystemClock.elapsedRealtime() - VKIDAuthBridge.recoveryLastAuthStartTime;

                boolean isTriggerError = VKIDAuthBridge.recoveryIsTriggerError(error);
                if (isTriggerError)
                {
                    VKIDAuthBridge.recoverFailuresCount += 1;
                }

                // These checks run for non-trigger failures too, so a fast non-trigger failure can
                // also turn fallback on.
                boolean failuresLimitReached = VKIDAuthBridge.recoveryFallbackToWebAfterFailuresCount > 0
                        && VKIDAuthBridge.recoverFailuresCount >= VKIDAuthBridge.recoveryFallbackToWebAfterFailuresCount;
                boolean withinAutoRetryTimeframe = VKIDAuthBridge.recoveryFallbackToWebIfFailedInMs > 0
                        && msPassed <= VKIDAuthBridge.recoveryFallbackToWebIfFailedInMs;

                VKIDAuthBridge.logMsg("FAILURE! Recovery trigger count: " + VKIDAuthBridge.recoverFailuresCount + " (limit: " + VKIDAuthBridge.recoveryFallbackToWebAfterFailuresCount + ") happened in " + msPassed + " ms! Is trigger: " + isTriggerError + " failuresLimitReached: " + failuresLimitReached + " withinAutoRetryTimeframe: " + withinAutoRetryTimeframe);

                boolean wasRecoveryModeOn = VKIDAuthBridge.recoveryFallbackToWeb;
                if (failuresLimitReached || withinAutoRetryTimeframe)
                {
                    VKIDAuthBridge.recoveryFallbackToWeb = true;
                }

                // An automatic retry needs a fast failure, no retry already running, and fallback
                // off before this failure, so it happens at most once.
                if (withinAutoRetryTimeframe && !VKIDAuthBridge.recoveryAutomaticRetryInProgress && !wasRecoveryModeOn)
                {
                    VKIDAuthBridge.recoveryAutomaticRetryInProgress = true;
                    // The retry reuses the same spec and delegate, so the caller gets the retry's
                    // result instead of this failure.
                    VKIDAuthBridge.signIn(signInSpecJson, proxyDelegate);
                }
                else
                {
                    // Reporting a failure ends any retry chain; the SDK description is sent with
                    // ERROR_CODE_SignInErrorNative.
                    VKIDAuthBridge.recoveryAutomaticRetryInProgress = false;
                    VKIDAuthBridge.fail(proxyDelegate, "signIn", ERROR_CODE_SignInErrorNative, "com.vk", error.getDescription());
                }
            }
        };

        // Scopes are parsed before any SDK call, so a bad spec fails without starting
        // authorization and the raw spec becomes the error description.
        final Set<String> scopes = VKIDAuthBridge.getScopesFromVKIDSpecJson(signInSpecJson);
        if (scopes == null)
        {
            fail(proxyDelegate, "parseSignInSpec", ERROR_CODE_JsonErrorFailedToParseNative, "org.json", signInSpecJson);
            return;
        }

        VKIDAuthParams.Builder authParamsBuilder = new VKIDAuthParams.Builder();
        authParamsBuilder.setScopes(scopes);
        // In fallback mode, authorization forces the login prompt and turns off the OAuth
        // provider.
        if (VKIDAuthBridge.recoveryFallbackToWeb)
        {
            authParamsBuilder.setPrompt(Prompt.LOGIN);
            authParamsBuilder.setUseOAuthProviderIfPossible(false);
        }

        authParamsBuilder.setInternalUse(true);

        VKIDAuthParams authParams = authParamsBuilder.build();
        // The start time is taken just before authorize, so onFail measures the whole auth
        // attempt.
        VKIDAuthBridge.recoveryLastAuthStartTime = SystemClock.elapsedRealtime();
        vkid.getInstance().authorize(authCallback, authParams, VKIDAuthBridge.newContinuationUnit(proxyDelegate, "signIn", ERROR_CODE_SignInErrorNative));
    }

    /**
     * Logs out the current session; success sends an empty string, failure uses
     * ERROR_CODE_SignOutErrorNative, and the recovery state is left unchanged.
     */
    static public void signOut(final IVkIdProxy proxyDelegate)
    {
        final VKID.Companion vkid = VKID.Companion;
        VKIDLogoutParams logoutParams = new VKIDLogoutParams.Builder().build();
        VKIDLogoutCallback logoutCallback = new VKIDLogoutCallback()
        {
            @Override
            public void onSuccess()
            {
                VKIDAuthBridge.succeed(proxyDelegate, "signOut", "");
            }

            @Override
            public void onFail(@NonNull VKIDLogoutFail fail)
            {
                VKIDAuthBridge.fail(proxyDelegate, "signOut", ERROR_CODE_SignOutErrorNative, "com.vk", fail.getDescription());
            }
        };

        vkid.getInstance().logout(logoutCallback, logoutParams, VKIDAuthBridge.newContinuationUnit(proxyDelegate, "signOut", ERROR_CODE_SignOutErrorNative));
    }
}
