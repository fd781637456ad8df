// Stand-in for Unity's UnityPlayerActivity, which Unity and its player are not here to provide:
// a plain Activity, so that GameMainActivity runs its own code on top of it.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's UnityPlayerActivity creates the player view and passes lifecycle and key events to it.
 * This empty body does none of that.
 */
public class UnityPlayerActivity extends Activity {
}
