// Stand-in for the game engine's player (com.unity3d.player, not in the tree): only the members
// that the project's files call. The engine itself, its rendering and its C# side are not rebuilt.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** The engine's current activity; the stand-in player activity sets it when it is created. */
    public static Activity currentActivity;

    /** Sends a message to a game object's method on the C# side; here it is only logged. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
