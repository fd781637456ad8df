/*
 * Checks GameMainActivity under Robolectric by calling its public static entry points as Unity
 * would. Each test compares what is logged under the tags ECAd, ECUnionSDK, EcUnionSDK (which
 * differs only in case) and Unity. Before each test, launch resets the activity's static counters
 * by reflection, starts it from the manifest's launcher intent and clears the log, so assertions
 * see only the test's own calls. Helpers read the log by tag, strip an ad's type, count exact
 * messages, reach an ad through its private field and press a dialog button. The ad tests also
 * fail or dismiss those ad objects directly to check the activity's request and visibility rules.
 */
package com.ec.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.ec.union.ad.sdk.api.ECAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    /**
     * The six types in the order the launch test expects them to be created; used to check that
     * each ad gets every lifecycle call.
     */
    private static final String[] AD_TYPES = {"BANNER", "INTERSTITIAL", "REWARDVIDEO", "FULLVIDEO", "FEED", "INFEED"};

    /**
     * Kept so the launch test can check which class the manifest names.
     */
    private Intent launchIntent;
    private ActivityController<GameMainActivity> controller;
    private GameMainActivity activity;

    /** GameMainActivity's counters are static: each test starts them afresh, then launches and clears the log. */
    @Before
    public void launch() throws Exception {
        // Each name must match a static field exactly, or getDeclaredField throws and every test
        // fails in setup. 0 is boxed as an Integer, which Field.set can widen into a long field
        // but not narrow into a short or byte one.
        for (String name : new String[] {"isSuccess", "mRewardVideoTime", "mFullVideoTime", "bannerShowCount",
                "feedShowCount", "successCount"}) {
            Field field = GameMainActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? false : 0);
        }
        // The launch itself logs the SDK's create call and the six ad creations, so the log is
        // cleared afterwards; the launch test relaunches to see those lines.
        activity = launchFromManifest();
        ShadowLog.clear();
    }

    private GameMainActivity launchFromManifest() {
        Application app = RuntimeEnvironment.getApplication();
        launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(GameMainActivity.class, launchIntent).setup();
        return controller.get();
    }

    /**
     * ShadowLog keeps entries since the last clear; only the messages are returned, in logging
     * order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What one ad received, without its type. */
    private static List<String> adLogs(String type) {
        // For type BANNER, "BANNER showAd 10000030" yields "showAd 10000030"; the +1 drops the
        // separating space.
        return logs("ECAd").stream().filter(msg -> msg.startsWith(type + " "))
                .map(msg -> msg.substring(type.length() + 1)).collect(Collectors.toList());
    }

    /**
     * Counts exact whole-message matches, so a repeated request shows as a count above 1.
     */
    private static long count(String tag, String msg) {
        return logs(tag).stream().filter(msg::equals).count();
    }

    /**
     * Reads a private instance field of the launched activity so a test can fail or dismiss that
     * ad directly.
     */
    private ECAd ad(String name) throws Exception {
        Field field = GameMainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (ECAd) field.get(activity);
    }

    private static void click(int button) {
        // Idling the paused main looper runs the button's listener before the caller checks the
        // log.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherStartsGameMainActivityWhichTellsTheSdkAndBuildsSixAds() {
        // Relaunches because launch cleared the creation lines; the new instance must replace the
        // static mGameMainActivity.
        GameMainActivity launched = launchFromManifest();
        assertEquals(GameMainActivity.class.getName(), launchIntent.getComponent().getClassName());
        assertSame(launched, GameMainActivity.mGameMainActivity);
        assertEquals("onMainActivityCreate " + GameMainActivity.class.getName(), logs("ECUnionSDK").get(0));
        assertEquals(List.of("BANNER created", "INTERSTITIAL created", "REWARDVIDEO created", "FULLVIDEO created",
                "FEED created", "INFEED created"), logs("ECAd").subList(0, 6));
    }

    @Test
    public void bannerRequestsShowsAndHides() {
        GameMainActivity.showBanner();
        GameMainActivity.setBannerShow(false);
        // The second "setVisibility true" comes from onAdReady, which the ad calls inside showAd
        // before "shows". Readiness therefore reapplies the current visibility, which the
        // hidden-ad test checks with false.
        assertEquals(List.of("setVisibility true", "showAd 10000030", "setVisibility true", "shows, visible true",
                "setVisibility false"), adLogs("BANNER"));
    }

    @Test
    public void feedRequestsShowsAndHides() {
        GameMainActivity.showFeedAd();
        GameMainActivity.setFeedShow(false);
        assertEquals(List.of("setVisibility true", "showAd 10000032", "setVisibility true", "shows, visible true",
                "setVisibility false"), adLogs("FEED"));
    }

    @Test
    public void infeedShowsAndHides() {
        GameMainActivity.showInfeedAd();
        GameMainActivity.setInfeedShow(false);
        // The infeed ad is requested with an empty slot id, and its visibility is set only once it
        // is ready, not before the request.
        assertEquals(List.of("showAd ", "setVisibility true", "shows, visible true", "setVisibility false"),
                adLogs("INFEED"));
    }

    @Test
    public void interstitialShows() {
        GameMainActivity.showInterstitialAd();
        // ECAd dismisses interstitials and videos right after showing them, so one call logs the
        // whole show.
        assertEquals(List.of("showAd 100000162", "shows, visible true", "dismissed"), adLogs("INTERSTITIAL"));
    }

    @Test
    public void fullVideoLoadsShowsAndReloadsAfterDismissal() {
        GameMainActivity.loadFullVideoAd();
        GameMainActivity.showFullVideoAd();
        // "isReady true" shows that readiness is checked before the show; the last loadAd is
        // triggered by the dismissal callback.
        assertEquals(List.of("loadAd 100000161", "isReady true", "showAd 100000161", "shows, visible true",
                "dismissed", "loadAd 100000161"), adLogs("FULLVIDEO"));
    }

    @Test
    public void rewardVideoRewardsUnityAndReloadsAfterDismissal() {
        GameMainActivity.loadRewardVideoAd();
        GameMainActivity.showRewardVideoAd();
        // The reward reaches Unity as a message to object "ad", method onAdReward, with empty
        // text.
        assertEquals(List.of("UnitySendMessage(ad, onAdReward, )"), logs("Unity"));
        // Only the tail, the dismissal and the reload it triggers, is compared.
        assertEquals(List.of("dismissed", "loadAd 10000031"), adLogs("REWARDVIDEO").subList(4, 6));
    }

    @Test
    public void setSuccessSetsTheFlag() {
        GameMainActivity.setSuccess(true);
        GameMainActivity.setSuccess(false);
        // This tag is EcUnionSDK, not the SDK's ECUnionSDK; ShadowLog keys tags by exact string,
        // so the two never mix.
        assertEquals(List.of("isSuccess:true", "isSuccess:false"), logs("EcUnionSDK"));
    }

    @Test
    public void payHandsThePayInfoToTheSdkAndLogsItsAnswer() {
        // The text is order id, comma, pay code, which lands in PayInfo as 1001 and gold_60; the
        // SDK's failure answer is logged under the other tag.
        GameMainActivity.pay("1001,gold_60");
        assertEquals(List.of("pay PayInfo{cpOrderId=1001, payCode=gold_60}"), logs("ECUnionSDK"));
        assertEquals(List.of("pay onFailure errMsg=unpaid: no billing service"), logs("EcUnionSDK"));
    }

    @Test
    public void checkMissingOrdersLogsTheAnswer() {
        GameMainActivity.checkMissingOrders();
        assertEquals(List.of("checkMissingOrders onFailure errMsg=no paid orders"), logs("EcUnionSDK"));
    }

    @Test
    public void loginLogsTheUser() {
        GameMainActivity.login();
        List<String> logs = logs("EcUnionSDK");
        assertEquals("login onSuccess ", logs.get(0));
        // The user id has a random part, so only its shape is matched.
        assertTrue(logs.get(1), logs.get(1).matches("UserInfo\\{userId=guest-.+, userName=Guest}"));
    }

    @Test
    public void jumpSpecialAreaReachesTheSdk() {
        GameMainActivity.jumpSpecialArea();
        assertEquals(List.of("jumpSpecialArea"), logs("ECUnionSDK"));
    }

    @Test
    public void roleReportSendsTheEightFieldsByName() {
        // The eight comma-separated fields map by position to roleId, roleName, roleLevel, areaId,
        // areaName, chapter, combatValue and pointValue. The SDK prints them sorted by key through
        // a TreeMap, which fixes the expected order.
        GameMainActivity.reportUserGameInfoData("r1,Hero,10,1,Area 1,3,1200,88");
        assertEquals(List.of("reportUserGameInfoData {areaId=1, areaName=Area 1, chapter=3, combatValue=1200, "
                + "pointValue=88, roleId=r1, roleLevel=10, roleName=Hero}"), logs("ECUnionSDK"));
    }

    @Test
    public void eventReachesTheSdk() {
        GameMainActivity.onEventObject("level_up");
        // The event is sent with an empty map.
        assertEquals(List.of("onEventObject level_up {}"), logs("ECUnionSDK"));
    }

    @Test
    public void backAsksToQuitAndConfirmingFinishesAndEndsTheProcess() {
        // The key down must be consumed and must ask the SDK to quit.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("quit"), logs("ECUnionSDK"));
        // Confirming quit calls System.exit, which would end the test JVM. This manager turns the
        // exit into a SecurityException carrying the status and allows everything else. On Java 18
        // and later, setSecurityManager throws unless the JVM runs with
        // java.security.manager=allow.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(AlertDialog.BUTTON_POSITIVE);
            fail("the process did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without it even when an assertion fails.
            System.setSecurityManager(null);
        }
        // The exception stops the listener at exit, so finish and killProcess must come before the
        // exit call for these checks to pass.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifeCycleReachesTheSdkAndAllSixAds() {
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        // saveInstanceState and configurationChange reach only the ads, so they are absent from
        // the SDK set below, while result callbacks reach only the SDK.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"))
                .saveInstanceState(new Bundle()).configurationChange(turned);
        // -1 is RESULT_OK, and the data intent is null here.
        shadowOf(activity).callOnActivityResult(1, -1, null);
        activity.onRequestPermissionsResult(2, new String[] {"p"}, new int[] {0});
        controller.pause().stop().destroy();

        // Only the first word of each line is kept, so arguments such as the intent text don't
        // matter; comparing whole sets also fails on any extra SDK call.
        Set<String> sdk = logs("ECUnionSDK").stream().map(msg -> msg.split(" ")[0]).collect(Collectors.toSet());
        assertEquals(Set.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onRequestPermissionsResult", "onDestroy"), sdk);
        // Keys are type plus step: "BANNER onNewIntent Intent { act=again }" becomes "BANNER
        // onNewIntent".
        Set<String> ads = logs("ECAd").stream().map(msg -> msg.split(" ")[0] + " " + msg.split(" ")[1])
                .collect(Collectors.toSet());
        for (String type : AD_TYPES) {
            for (String step : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                    "onSaveInstanceState", "onConfigurationChanged", "onDestroy"}) {
                assertTrue(type + " " + step, ads.contains(type + " " + step));
            }
        }
    }

    @Test
    public void metaDataIsReadFromTheManifest() {
        // Reads application meta-data from the test manifest, where unity.splash-mode is "0".
        assertEquals("0", GameMainActivity.getMetaDataFromApplication(activity, "unity.splash-mode", "x"));
    }

    @Test
    public void bannerAndFeed_newRequestOnlyOnEveryFifthCall() {
        // Trace: calls 1 to 5 leave one request each, and call 6 makes the second, so the first
        // call requests and the next request waits five more calls.
        for (int call = 1; call <= 6; call++) {
            GameMainActivity.showBanner();
            GameMainActivity.showFeedAd();
            long requests = call <= 5 ? 1 : 2;
            assertEquals(requests, count("ECAd", "BANNER showAd 10000030"));
            assertEquals(requests, count("ECAd", "FEED showAd 10000032"));
        }
    }

    @Test
    public void bannerAndFeed_failedRequestDoesNotStopTheFifthCallFromRequestingAgain() throws Exception {
        // The first request fails, yet call 6 still requests again, so a failure neither resets
        // nor stops the call count.
        ad("bannerAd").failNextRequest("no fill");
        ad("feedAd").failNextRequest("no fill");
        for (int call = 0; call < 6; call++) {
            GameMainActivity.showBanner();
            GameMainActivity.showFeedAd();
        }
        assertEquals(2, count("ECAd", "BANNER showAd 10000030"));
        assertEquals(2, count("ECAd", "FEED showAd 10000032"));
    }

    @Test
    public void bannerAndFeed_hiddenAdStaysHiddenWhenItBecomesReady() throws Exception {
        // Hidden first, then loaded directly, so onAdReady must reapply false rather than show the
        // ad.
        GameMainActivity.setBannerShow(false);
        GameMainActivity.setFeedShow(false);
        ad("bannerAd").loadAd("10000030");
        ad("feedAd").loadAd("10000032");
        assertEquals(List.of("setVisibility false", "loadAd 10000030", "setVisibility false"), adLogs("BANNER"));
        assertEquals(List.of("setVisibility false", "loadAd 10000032", "setVisibility false"), adLogs("FEED"));
    }

    @Test
    public void bannerAndFeed_dismissalMakesTheNextCallRequestAgain() throws Exception {
        GameMainActivity.showBanner();
        GameMainActivity.showFeedAd();
        // A dismissed banner or feed is requested again on the very next call instead of waiting
        // for the fifth.
        ad("bannerAd").dismiss();
        ad("feedAd").dismiss();
        GameMainActivity.showBanner();
        GameMainActivity.showFeedAd();
        assertEquals(2, count("ECAd", "BANNER showAd 10000030"));
        assertEquals(2, count("ECAd", "FEED showAd 10000032"));
    }

    @Test
    public void successGate_holdsBackInterstitialAndFullVideoOnOddSuccessCountsUnlessTheFlagIsFalse() {
        // Expected running totals are 0, 1, 1, 2: with the flag true, rounds one and three are
        // held back and round two shows, while a false flag shows in round four. Full video shows
        // are counted by their isReady lines.
        boolean[] flags = {true, true, true, false};
        long[] shown = {0, 1, 1, 2};
        for (int i = 0; i < flags.length; i++) {
            GameMainActivity.setSuccess(flags[i]);
            GameMainActivity.showInterstitialAd();
            GameMainActivity.showFullVideoAd();
            assertEquals("interstitial " + i, shown[i], count("ECAd", "INTERSTITIAL showAd 100000162"));
            assertEquals("full video " + i, shown[i], adLogs("FULLVIDEO").stream()
                    .filter(msg -> msg.startsWith("isReady")).count());
        }
    }

    @Test
    public void videos_firstMissLoadsAndASecondMissWithin3sDoesNot() throws Exception {
        // After a failed fill, a second show straight afterwards, well inside 3 s, must not start
        // another load: one loadAd per type.
        ad("fullVideoAd").failNextRequest("no fill");
        ad("rewardVideoAd").failNextRequest("no fill");
        for (int call = 0; call < 2; call++) {
            GameMainActivity.showFullVideoAd();
            GameMainActivity.showRewardVideoAd();
        }
        assertEquals(1, count("ECAd", "FULLVIDEO loadAd 100000161"));
        assertEquals(1, count("ECAd", "REWARDVIDEO loadAd 10000031"));
    }

    @Test
    public void rewardVideo_failedRequestReachesUnityWithTheError() throws Exception {
        ad("rewardVideoAd").failNextRequest("no fill");
        GameMainActivity.loadRewardVideoAd();
        // The error's text is what Unity receives as the onAdFailed message.
        assertEquals(List.of("UnitySendMessage(ad, onAdFailed, no fill)"), logs("Unity"));
    }

    @Test
    public void payWithoutCommaAndRoleReportOfFewerThanEightFieldsSendNothing() {
        // A pay string with no comma and a role report of seven fields are both dropped before the
        // SDK is called.
        GameMainActivity.pay("1001");
        GameMainActivity.reportUserGameInfoData("r1,Hero,10,1,Area 1,3,1200");
        assertEquals(List.of(), logs("ECUnionSDK"));
    }

    @Test
    public void back_onlyKeyDownAsksToQuitAndCancellingKeepsTheGameRunning() {
        // A lone key up must not ask to quit.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of(), logs("ECUnionSDK"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Cancel logs the SDK's answer and leaves the activity running.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("quit", "quit: Cancel"), logs("ECUnionSDK"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void metaData_missingKeyGivesTheDefaultAndNoContextOrKeyGivesEmpty() {
        // A missing key falls back to the default, but a null context or an empty key gives "",
        // not the default.
        assertEquals("x", GameMainActivity.getMetaDataFromApplication(activity, "no.such.key", "x"));
        assertEquals("", GameMainActivity.getMetaDataFromApplication(null, "unity.splash-mode", "x"));
        assertEquals("", GameMainActivity.getMetaDataFromApplication(activity, "", "x"));
    }
}
