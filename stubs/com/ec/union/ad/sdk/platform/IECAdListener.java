// Stand-in for the ad SDK's listener of one ad's events.
package com.ec.union.ad.sdk.platform;

public interface IECAdListener {

    void onAdShow();

    void onAdFailed(ECAdError ecAdError);

    void onAdReady();

    void onAdClick();

    void onAdDismissed();

    void onAdReward();
}
