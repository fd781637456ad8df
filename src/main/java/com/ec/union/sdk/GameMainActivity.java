/*
 * Hosts the Unity game activity and connects it to the ECUnionSDK account, payment and reporting
 * calls and to six ECAd ad placements. onCreate stores the instance in mGameMainActivity and
 * builds every ad once in initAd. From then on the public static methods reach the ads and flags
 * through that reference to show, hide, load and throttle them. The ad listeners update the same
 * flags and counters, preload the next video and send reward and failure messages back to Unity.
 * Every lifecycle, intent, configuration, result and permission callback is passed on to
 * ECUnionSDK, to the ads, or to both.
 */
package com.ec.union.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.ec.union.ecu.pub.ECUnionSDK;
import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECEPayResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.intface.IMissingRewardResultListener;
import com.ec.union.ecu.spg.model.PayInfo;
import com.ec.union.ecu.spg.model.PaymentResultInfo;
import com.ec.union.ecu.spg.model.UserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends UnityPlayerActivity, so the Unity player keeps its own lifecycle handling. Every
 * override here except onDestroy calls super first and then forwards the event.
 */
public class GameMainActivity extends UnityPlayerActivity {

    private static final String TAG = "EcUnionSDK";
    /**
     * Set in onCreate. Every static entry point reads the ads and flags through this field, so
     * those methods need onCreate to have run first.
     */
    public static GameMainActivity mGameMainActivity;
    /**
     * Written only by setSuccess. showFullVideoAd and showInterstitialAd both read it, together
     * with successCount, to decide whether to skip the ad.
     */
    private static boolean isSuccess = false;

    /**
     * Time in milliseconds of the last reload started by showRewardVideoAd when the ad was not
     * ready. The starting value 0 means no reload yet, so the first not-ready call always loads.
     */
    private static long mRewardVideoTime = 0;
    /**
     * Same throttle timestamp as mRewardVideoTime, used by showFullVideoAd for the full-screen
     * video.
     */
    private static long mFullVideoTime = 0;

    /**
     * Grows on every showBanner call, whether or not a request is made. It goes back to 0 only in
     * the banner's onAdDismissed.
     */
    private static int bannerShowCount = 0; // banner展示的次数计数
    private static int feedShowCount = 0; // feed展示的次数计数

    /**
     * Counts setSuccess(true) calls and is never reset in this class. The parity check in the show
     * methods depends on it.
     */
    private static int successCount = 0;

    /**
     * Each ad is created once in initAd, and the null checks there keep existing instances and
     * their listeners. All lifecycle forwarding below null-checks each one.
     */
    private ECAd bannerAd;
    private ECAd fullVideoAd;
    private ECAd rewardVideoAd;
    private ECAd interstitialAd;
    private ECAd feedAd;
    private ECAd infeedAd;

    /**
     * Stores the latest wanted visibility even while no ad has loaded yet. onAdReady then applies
     * it, so a hide request made during loading is kept.
     */
    private boolean mBannerIsShow = true;// banner是否可以展示标记
    /**
     * Starts as true, so the first showBanner call may request an ad. It is false while a request
     * is outstanding.
     */
    private boolean mBannerIsShowed = true; // banner是否正常展示完成标记
    private boolean mFeedIsShow = true; // feed是否可以展示标记
    private boolean mFeedIsShowed = true; // feed是否正常展示完成标记
    private boolean mInfeedIsShow = true; // infeed是否可以展示标记

	@Override
    protected void onCreate(Bundle savedInstanceState) {

        // The static reference is set before the SDK and initAd receive this activity. Listener
        // callbacks that call the static setters then find a non-null instance.
        super.onCreate(savedInstanceState);
        mGameMainActivity = this;

        ECUnionSDK.onMainActivityCreate(this);
        initAd();

	}

    /**
     * Builds the six ad placements, each with its own listener and type. Most callbacks only log.
     * The ones that matter are banner, feed and infeed visibility on ready, the request gates on
     * show and fail, video reloads on dismiss, and the reward and failure messages sent to Unity.
     */
    public void initAd(){

        if (bannerAd == null) {
            bannerAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "banner onAdShow");
                    // Marks the outstanding banner request as finished. This lets the next
                    // showBanner call whose counter is a multiple of five request again.
                    mBannerIsShowed = true;
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "banner onAdFailed: " + ecAdError.toString());
                    // A failed request is over too, so the next fifth call may request again.
                    mBannerIsShowed = true;
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "banner onAdReady");
                    // Applies the wanted visibility stored by showBanner or setBannerShow. If the
                    // game hid the banner while it was loading, the ad appears hidden.
                    setBannerShow(mBannerIsShow);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "banner onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "banner onAdDismissed");
                    // Resetting the counter makes the next showBanner call see 0 % 5 == 0. It
                    // requests at once if the last request has ended.
                    bannerShowCount = 0;
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "banner onAdReward");
                }
            }, ECAdType.BANNER);
        }

        if (interstitialAd == null) {
            interstitialAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "interstitial onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "interstitial onAdFailed: " + ecAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "interstitial onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "interstitial onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "interstitial onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "interstitial onAdReward");
                }
            }, ECAdType.INTERSTITIAL);
        }

        if (rewardVideoAd == null) {
            rewardVideoAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "rewardVideo onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "rewardVideo onAdFailed: " + ecAdError.toString());
                    // Sends the error text to the Unity object "ad", method "onAdFailed". These
                    // names must match a receiver in the Unity scene, or the message is lost.
                    UnityPlayer.UnitySendMessage("ad", "onAdFailed", ecAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "rewardVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "rewardVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "rewardVideo onAdDismissed");
                    // Preloads the next reward video right after one closes, so a later
                    // showRewardVideoAd is more likely to find isReady true.
                    if (rewardVideoAd != null)
                        rewardVideoAd.loadAd("10000031");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                    // The reward reaches Unity as "onAdReward" on object "ad" with an empty
                    // message. The game decides what the reward is.
                    UnityPlayer.UnitySendMessage("ad", "onAdReward", "");
                }
            }, ECAdType.REWARDVIDEO);
        }

        if (fullVideoAd == null) {
            fullVideoAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "fullVideo onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "fullVideo onAdFailed: " + ecAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "fullVideo onAdReady");
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "fullVideo onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "fullVideo onAdDismissed");
                    // Preloads the next full-screen video after dismissal, the same way the reward
                    // video listener does.
                    if(fullVideoAd != null)
                        fullVideoAd.loadAd("100000161");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "rewardVideo onAdReward");
                }
            }, ECAdType.FULLVIDEO);
        }

        if (feedAd == null) {
            feedAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    // Ends the outstanding feed request, the feed counterpart of the banner's
                    // onAdShow.
                    mFeedIsShowed = true;
                    Log.i(TAG, "feed onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "feed onAdFailed: " + ecAdError.toString());
                    mFeedIsShowed = true;
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "feed onAdReady");
                    // Applies the latest feed visibility stored by showFeedAd or setFeedShow to
                    // the freshly loaded ad.
                    setFeedShow(mFeedIsShow);

                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "feed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "feed onAdDismissed");
                    // Back to 0, so the next showFeedAd call is on a multiple of five and may
                    // request again.
                    feedShowCount = 0;
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "feed onAdReward");
                }
            }, ECAdType.FEED);
        }

        if (infeedAd == null) {
            infeedAd = new ECAd(this, new IECAdListener() {
                @Override
                public void onAdShow() {
                    Log.i(TAG, "infeed onAdShow");
                }

                @Override
                public void onAdFailed(ECAdError ecAdError) {
                    Log.i(TAG, "infeed onAdFailed: " + ecAdError.toString());
                }

                @Override
                public void onAdReady() {
                    Log.i(TAG, "infeed onAdReady");
                    // Infeed only reapplies its stored visibility. It has no counter or request
                    // flag like banner and feed.
                    setInfeedShow(mInfeedIsShow);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "infeed onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "infeed onAdDismissed");
                }

                @Override
                public void onAdReward() {
                    Log.i(TAG, "infeed onAdReward");
                }
            }, ECAdType.INFEED);
        }

    }

    /**
     * Shows the feed ad and requests a new one at most every fifth call. For example, the first
     * call (count 0) requests, and the counter then moves to 1.
     */
    public static void showFeedAd() {
        Log.i(TAG, "展示feed广告---->");
        if (mGameMainActivity.feedAd != null) {
            mGameMainActivity.mFeedIsShow = true;
            setFeedShow(mGameMainActivity.mFeedIsShow);
            // A new feed request is made only when the counter is a multiple of five and the
            // previous request has ended in onAdShow or onAdFailed. Calls 1 to 4 after a request
            // only toggle visibility.
            if (feedShowCount % 5 == 0 && mGameMainActivity.mFeedIsShowed) { // 每展示五次feed，进行一次新的请求
                // This is cleared before showAd so that repeated calls cannot stack requests. Feed
                // onAdShow and onAdFailed set it back to true.
                mGameMainActivity.mFeedIsShowed = false;
                mGameMainActivity.feedAd.showAd("10000032");
            }
            // The counter grows even when no request is made. If the request from count 0 is still
            // pending at count 5, the next chance is count 10, unless onAdDismissed resets the
            // counter.
            feedShowCount++;
        }
    }

    /**
     * Stores the flag even when feedAd is null, so a later onAdReady still applies it.
     */
    public static void setFeedShow(boolean isShow) {
        mGameMainActivity.mFeedIsShow = isShow;
        if (mGameMainActivity.feedAd != null) {
            Log.i(TAG, "设置feed广告Visibility：" + isShow);
            mGameMainActivity.feedAd.setVisibility(isShow);
        }
    }

    /**
     * Plain preload with no throttle, unlike the reload done inside showFullVideoAd.
     */
    public static void loadFullVideoAd() {
        if(mGameMainActivity.fullVideoAd != null){
            Log.i(TAG, "加载全屏视频广告---->");
            mGameMainActivity.fullVideoAd.loadAd("100000161");
        }
    }

    /**
     * Skips the ad when isSuccess is true and successCount is zero or odd. For example, after
     * setSuccess(true) twice the count is 2 and the ad shows; after a third call it is 3 and the
     * ad is skipped. When isSuccess is false, it always tries to show.
     */
    public static void showFullVideoAd() {
        boolean isShow = true;
        if (isSuccess && (successCount == 0 || successCount % 2 != 0)) {
            isShow = false;
        }
        if (isShow && mGameMainActivity.fullVideoAd != null) {
            if (mGameMainActivity.fullVideoAd.isReady()) {
                Log.i(TAG, "展示全屏视频广告...");
                mGameMainActivity.fullVideoAd.showAd("100000161");
            } else {
                Log.i(TAG, "full video ad is not ready");
                long curTime = System.currentTimeMillis();
                // Reloads only if more than 3000 ms have passed since the last reload. For
                // example, after a reload at t, calls at t+2000 and at exactly t+3000 do nothing,
                // while a call at t+3500 loads again and becomes the new mark.
                boolean isLoad = 0 == mFullVideoTime || (curTime - mFullVideoTime) > 3000;
                if (isLoad) { // 3s之后可以重新加载
                    mFullVideoTime = curTime;
                    mGameMainActivity.fullVideoAd.loadAd("100000161");
                }
            }
        }
    }

    public static void loadRewardVideoAd() {
        if(mGameMainActivity.rewardVideoAd != null){
            Log.i(TAG, "加载激励视频广告---->");
            mGameMainActivity.rewardVideoAd.loadAd("10000031");
        }
    }

    /**
     * No success gating here. The reward video is shown whenever it is ready, otherwise reloaded
     * at most every 3000 ms through mRewardVideoTime.
     */
    public static void showRewardVideoAd() {

        if (mGameMainActivity.rewardVideoAd != null) {
            if (mGameMainActivity.rewardVideoAd.isReady()) {
                Log.i(TAG, "展示激励视频广告...");
                mGameMainActivity.rewardVideoAd.showAd("10000031");
            } else {
                Log.i(TAG, "reward video ad is not ready");
                long curTime = System.currentTimeMillis();
                // Same strict greater-than-3000 ms rule as the full video, with its own timestamp,
                // so the two throttles do not affect each other.
                boolean isLoad = 0 == mRewardVideoTime || (curTime - mRewardVideoTime) > 3000;
                if (isLoad) { // 3s之后可以重新加载
                    mRewardVideoTime = curTime;
                    mGameMainActivity.rewardVideoAd.loadAd("10000031");
                }
            }
        }
    }

    /**
     * Uses the same success and parity gate as showFullVideoAd, but has no isReady check or
     * reload. It calls showAd directly.
     */
    public static void showInterstitialAd() {

        boolean isShow = true;
        if (isSuccess && (successCount == 0 || successCount % 2 != 0)) {
            isShow = false;
        }
        if (mGameMainActivity.interstitialAd != null && isShow) {
            Log.i(TAG, "展示插屏---->");
            mGameMainActivity.interstitialAd.showAd("100000162");
        }
    }

    /**
     * Mirrors showFeedAd with the banner counter and flags. Every call makes the banner visible,
     * and a request is made only on a multiple of five with no request outstanding.
     */
    public static void showBanner() {
        if (mGameMainActivity.bannerAd != null) {
            Log.i(TAG, "展示banner---->");
            mGameMainActivity.mBannerIsShow = true;
            setBannerShow(mGameMainActivity.mBannerIsShow); // 在展示时设置一遍banner visibility属性
            // 每展示五次banner，进行一次新的请求
            if (bannerShowCount % 5 == 0 && mGameMainActivity.mBannerIsShowed) {
                // Banner onAdShow and onAdFailed set this back to true.
                mGameMainActivity.mBannerIsShowed = false;
                mGameMainActivity.bannerAd.showAd("10000030");
            }
            bannerShowCount++;
        }
    }

    /**
     * Stores the flag even without an ad, so onAdReady later applies the latest value.
     */
    public static void setBannerShow(boolean isShow) {
        mGameMainActivity.mBannerIsShow = isShow;
        if (mGameMainActivity.bannerAd != null) {
            Log.i(TAG, "设置banner广告Visibility：" + isShow);
            mGameMainActivity.bannerAd.setVisibility(isShow);
        }
    }

    /**
     * Each call goes straight to showAd with no counter, flag or ready check. It does not change
     * mInfeedIsShow.
     */
    public static void showInfeedAd() {

        if (mGameMainActivity.infeedAd != null) {
            Log.i(TAG, "展示贴片广告---->");
            mGameMainActivity.infeedAd.showAd("");
        }
    }

    /**
     * Like setBannerShow, keeps the flag for the infeed onAdReady callback to reapply.
     */
    public static void setInfeedShow(boolean isShow) {
        mGameMainActivity.mInfeedIsShow = isShow;
        if (mGameMainActivity.infeedAd != null) {
            Log.i(TAG, "设置infeed广告Visibility：" + isShow);
            mGameMainActivity.infeedAd.setVisibility(isShow);
        }
    }

    /**
     * A false call changes only isSuccess and leaves successCount as it is. For example, true,
     * false, true gives successCount 2 with isSuccess true, so the next full video or interstitial
     * is shown.
     */
    public static void setSuccess(boolean succ) {
        isSuccess = succ;
        if (isSuccess) {
            successCount++;
        }
        Log.i(TAG, "isSuccess:" + isSuccess);
    }

    /**
     * 调用支付接口
     *
     */
    public static void pay(String info) {

        if (info == null || !info.contains(",")) {
            return;
        }

        String[] infos = info.split(",");
        PayInfo payInfo = new PayInfo();
        payInfo.setCpOrderId(infos[0]);
        payInfo.setPayCode(infos[1]);

        ECUnionSDK.pay(mGameMainActivity, payInfo, new IECEPayResultListener() {

            @Override
            public void onSuccess(PaymentResultInfo paymentResultInfo) {
                Log.i(TAG, "pay onSuccess " + paymentResultInfo.toString());

            }

            @Override
            public void onFailure(String errMsg) {
                Log.i(TAG, "pay onFailure errMsg=" + errMsg);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 调用游戏内补单接口
     *
     */
    public static void checkMissingOrders() {

        // Asks the SDK to check for unfinished orders. Success and failure are only logged and not
        // sent to the game.
        ECUnionSDK.checkMissingOrders(mGameMainActivity, new IMissingRewardResultListener() {

            @Override
            public void onSuccess(PaymentResultInfo paymentResultInfo) {
                Log.i(TAG, "checkMissingOrders onSuccess " + paymentResultInfo.toString());

            }

            @Override
            public void onFailure(String errMsg) {
                Log.i(TAG, "checkMissingOrders onFailure errMsg=" + errMsg);
            }
        });
    }

    /**
     * 调用登录接口
     *
     */
    public static void login() {

        // Starts the SDK login. The success callback logs the user info when the SDK passes one,
        // and failures are logged with their message.
        ECUnionSDK.login(mGameMainActivity, new IECELoginResultListener() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "login onSuccess ");
                if (userInfo != null) {
                    Log.i(TAG, userInfo.toString());

                    String userId = "";
                    if (!TextUtils.isEmpty(userInfo.getUserId())) {
                        userId = userInfo.getUserId();
                    }

                    String userName = "";
                    if (!TextUtils.isEmpty(userInfo.getUserId())) {
                        userName = userInfo.getUserName();
                    }
                }
            }

            @Override
            public void onFailure(String errMsg) {
                Log.i(TAG, "login onFailure errMsg=" + errMsg);
            }

        });
    }

	/**
     * 调用跳转专区接口
     *
     */
    public static void jumpSpecialArea() {
        // Passes straight to the SDK with this activity.
        ECUnionSDK.jumpSpecialArea(mGameMainActivity);
    }

    /**
     * 游戏内上报角色信息
     */
    public static void reportUserGameInfoData(String info) {
        // Needs at least eight comma-separated fields in the order of the keys below. Fewer
        // fields, null input or no comma return without reporting, and any fields after the eighth
        // are ignored.
        if (info == null || !info.contains(",")) {
            return;
        }

        String[] infos = info.split(",");
        if (infos.length < 8)
            return;

        Map<String, String> roleInfo = new HashMap<String, String>();
        roleInfo.put("roleId", infos[0]);// 角色Id
        roleInfo.put("roleName", infos[1]);// 角色名称
        roleInfo.put("roleLevel", infos[2]);// 角色等级
        roleInfo.put("areaId", infos[3]);// 当前区服Id，如：1 or 2
        roleInfo.put("areaName", infos[4]);// 当前区服名称，如：1区
        roleInfo.put("chapter",infos[5]); // 当前服角色章节
        roleInfo.put("combatValue", infos[6]); // 当前角色战斗力
        roleInfo.put("pointValue",infos[7]); // 玩家评分
        ECUnionSDK.reportUserGameInfoData(mGameMainActivity, roleInfo);
    }

    /**
     * 游戏内事件上报
     */
    public static void onEventObject(String eventId) {
        // The map is sent empty, so only eventId carries information to the SDK.
        Map<String, Object> map = new HashMap<String, Object>();
        ECUnionSDK.onEventObject(mGameMainActivity, eventId, map);
    }

    /**
     * Only a Back key press going down is caught. Back key-up events and all other keys go to the
     * Unity player through super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean ret = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
//监听到按下手机回退按钮
            Log.i(TAG, "调用退出接口---->");

            // The SDK decides whether to quit. onQuit finishes the activity and then ends the
            // process with killProcess and System.exit. onCancel does nothing, so the game keeps
            // running.
            ECUnionSDK.quit(this, new IECQuitResultListener() {

                @Override
                public void onQuit() {
                    GameMainActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            });


//返回真 表示该按键信息已经不需要继续向下传了
            ret = true;
        } else {

//其他信息继续向下传递
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    /**
     * onStart, onRestart, onResume, onPause and onStop all follow the same pattern: super first,
     * then ECUnionSDK, then each non-null ad in the same fixed order.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ECUnionSDK.onStart(this);
        if(bannerAd != null)
            bannerAd.onStart();

        if(interstitialAd != null)
            interstitialAd.onStart();

        if(rewardVideoAd != null)
            rewardVideoAd.onStart();

        if(fullVideoAd != null)
            fullVideoAd.onStart();

        if(feedAd != null)
            feedAd.onStart();

        if(infeedAd != null)
            infeedAd.onStart();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ECUnionSDK.onRestart(this);
        if(bannerAd != null)
            bannerAd.onRestart();

        if(interstitialAd != null)
            interstitialAd.onRestart();

        if(rewardVideoAd != null)
            rewardVideoAd.onRestart();

        if(fullVideoAd != null)
            fullVideoAd.onRestart();

        if(feedAd != null)
            feedAd.onRestart();

        if(infeedAd != null)
            infeedAd.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        ECUnionSDK.onResume(this);
        if(bannerAd != null)
            bannerAd.onResume();

        if(interstitialAd != null)
            interstitialAd.onResume();

        if(rewardVideoAd != null)
            rewardVideoAd.onResume();

        if(fullVideoAd != null)
            fullVideoAd.onResume();

        if(feedAd != null)
            feedAd.onResume();

        if(infeedAd != null)
            infeedAd.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        ECUnionSDK.onPause(this);
        if(bannerAd != null)
            bannerAd.onPause();

        if(interstitialAd != null)
            interstitialAd.onPause();

        if(rewardVideoAd != null)
            rewardVideoAd.onPause();

        if(fullVideoAd != null)
            fullVideoAd.onPause();

        if(feedAd != null)
            feedAd.onPause();

        if(infeedAd != null)
            infeedAd.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ECUnionSDK.onStop(this);
        if(bannerAd != null)
            bannerAd.onStop();

        if(interstitialAd != null)
            interstitialAd.onStop();

        if(rewardVideoAd != null)
            rewardVideoAd.onStop();

        if(fullVideoAd != null)
            fullVideoAd.onStop();

        if(feedAd != null)
            feedAd.onStop();

        if(infeedAd != null)
            infeedAd.onStop();
    }

    /**
     * The reverse of the other callbacks: the SDK and every ad are told to destroy before
     * super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        ECUnionSDK.onDestroy(this);
        if(bannerAd != null)
            bannerAd.onDestroy();

        if(interstitialAd != null)
            interstitialAd.onDestroy();

        if(rewardVideoAd != null)
            rewardVideoAd.onDestroy();

        if(fullVideoAd != null)
            fullVideoAd.onDestroy();

        if(feedAd != null)
            feedAd.onDestroy();

        if(infeedAd != null)
            infeedAd.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ECUnionSDK.onNewIntent(this, intent);
        if(bannerAd != null)
            bannerAd.onNewIntent(intent);

        if(interstitialAd != null)
            interstitialAd.onNewIntent(intent);

        if(rewardVideoAd != null)
            rewardVideoAd.onNewIntent(intent);

        if(fullVideoAd != null)
            fullVideoAd.onNewIntent(intent);

        if(feedAd != null)
            feedAd.onNewIntent(intent);

        if(infeedAd != null)
            infeedAd.onNewIntent(intent);
    }

    /**
     * Only the ads get the saved-state bundle here; ECUnionSDK is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(bannerAd != null)
            bannerAd.onSaveInstanceState(outState);

        if(interstitialAd != null)
            interstitialAd.onSaveInstanceState(outState);

        if(rewardVideoAd != null)
            rewardVideoAd.onSaveInstanceState(outState);

        if(fullVideoAd != null)
            fullVideoAd.onSaveInstanceState(outState);

        if(feedAd != null)
            feedAd.onSaveInstanceState(outState);

        if(infeedAd != null)
            infeedAd.onSaveInstanceState(outState);
    }

    /**
     * Configuration changes are forwarded only to the ads, in the same fixed order as the other
     * callbacks.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(bannerAd != null)
            bannerAd.onConfigurationChanged(newConfig);

        if(interstitialAd != null)
            interstitialAd.onConfigurationChanged(newConfig);

        if(rewardVideoAd != null)
            rewardVideoAd.onConfigurationChanged(newConfig);

        if(fullVideoAd != null)
            fullVideoAd.onConfigurationChanged(newConfig);

        if(feedAd != null)
            feedAd.onConfigurationChanged(newConfig);

        if(infeedAd != null)
            infeedAd.onConfigurationChanged(newConfig);
    }

    /**
     * Activity results and permission results are forwarded only to ECUnionSDK and never to the
     * ads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ECUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ECUnionSDK.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    //读取meta-data
    public static String getMetaDataFromApplication(Context context, String key, String defaultValue) {
        // The empty string, not defaultValue, is what comes back for a null context, an empty key,
        // or a failed package lookup.
        String rlt = "";
        if (context == null || TextUtils.isEmpty(key)) {
            return rlt;
        }
        ApplicationInfo appInfo;
        try {
            // Reads this app's own ApplicationInfo with GET_META_DATA, so the metaData bundle from
            // the manifest is filled in.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A value that is missing or an empty string yields defaultValue. Any other value is
            // converted with String.valueOf, so numeric meta-data comes back as text.
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                // metaData is null when the manifest declares none; the key is then missing too.
                Object metaDataObject = metaData == null ? null : metaData.get(key);
                if (metaDataObject == null)
                    rlt = defaultValue;
                else if (metaDataObject instanceof String && ((String) metaDataObject).isEmpty())
                    rlt = defaultValue;
                else rlt = String.valueOf(metaDataObject);
            }
        } catch (Exception e) {
            // A lookup failure is only printed, and rlt stays "".
            e.printStackTrace();
        }
        return rlt;
    }
}
