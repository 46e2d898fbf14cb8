// Stand-in for the game engine's launcher activity (com.unity3d.player, not in the tree): it sets
// UnityPlayer.currentActivity as the engine does, and shows an empty frame where the game would render.
// It also brings up, once per process, the loopback stand-ins of the outside servers (stubs/java/stubs).
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        // area mrgs
        stubs.mrgs.MrgsServer.startOnce();
        // area support
        stubs.support.SupportServer.startOnce();
        // area twofa
        stubs.twofa.TwoFaServer.start();
        // area auth
        stubs.auth.AuthServer.start();
        // area spay
        stubs.spay.SpayGatewayStub.start();
        setContentView(new FrameLayout(this));
    }
}
