package com.ec.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    private Intent launchIntent;
    private ActivityController<GameMainActivity> controller;
    private GameMainActivity activity;

    @Before
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(GameMainActivity.class, launchIntent).setup();
        activity = controller.get();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void job1_launcherStartsGameMainActivityWhichTellsTheSdkAndBuildsSixAds() {
        assertEquals(GameMainActivity.class.getName(), launchIntent.getComponent().getClassName());
        assertSame(activity, GameMainActivity.mGameMainActivity);
        assertEquals("onMainActivityCreate " + GameMainActivity.class.getName(), logs("ECUnionSDK").get(0));
        assertEquals(List.of("BANNER created", "INTERSTITIAL created", "REWARDVIDEO created", "FULLVIDEO created",
                "FEED created", "INFEED created"), logs("ECAd").subList(0, 6));
    }
}
