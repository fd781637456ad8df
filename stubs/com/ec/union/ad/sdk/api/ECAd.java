// Stand-in for the ad SDK's ECAd: no ad network is here, so every request fills at once and each
// call is logged under the tag "ECAd". Only a test's own failNextRequest makes a request fail.
package com.ec.union.ad.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;

public class ECAd {

    private static final String TAG = "ECAd";

    private final IECAdListener listener;
    private final ECAdType type;
    private boolean ready;
    private boolean visible = true;
    private String nextError;

    public ECAd(Activity activity, IECAdListener listener, ECAdType type) {
        this.listener = listener;
        this.type = type;
        log("created");
    }

    /** Makes the next load or show fail with this error: for tests only. */
    public void failNextRequest(String error) {
        nextError = error;
    }

    /** The player closes the ad. */
    public void dismiss() {
        log("dismissed");
        listener.onAdDismissed();
    }

    public void loadAd(String slotId) {
        log("loadAd " + slotId);
        fill();
    }

    public void showAd(String slotId) {
        log("showAd " + slotId);
        if (!ready && !fill()) {
            return;
        }
        ready = false;
        log("shows, visible " + visible);
        listener.onAdShow();
        if (type == ECAdType.REWARDVIDEO) {
            listener.onAdReward();
        }
        if (type == ECAdType.REWARDVIDEO || type == ECAdType.FULLVIDEO || type == ECAdType.INTERSTITIAL) {
            dismiss();
        }
    }

    private boolean fill() {
        if (nextError != null) {
            ECAdError error = new ECAdError(nextError);
            nextError = null;
            ready = false;
            listener.onAdFailed(error);
            return false;
        }
        ready = true;
        listener.onAdReady();
        return true;
    }

    public boolean isReady() {
        log("isReady " + ready);
        return ready;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
        log("setVisibility " + visible);
    }

    public void onStart() {
        log("onStart");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        log("onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged " + newConfig.orientation);
    }

    private void log(String message) {
        Log.i(TAG, type + " " + message);
    }
}
