// Stand-in for the union SDK (billing, sign-in, reports and the quit dialog), which can't be had
// here: every call is logged under the tag "ECUnionSDK". Billing answers unpaid, login signs in a
// guest user, and quit asks with a plain dialog.
package com.ec.union.ecu.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.ec.union.ecu.spg.intface.IECELoginResultListener;
import com.ec.union.ecu.spg.intface.IECEPayResultListener;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.ec.union.ecu.spg.intface.IMissingRewardResultListener;
import com.ec.union.ecu.spg.model.PayInfo;
import com.ec.union.ecu.spg.model.UserInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ECUnionSDK {

    private static final String TAG = "ECUnionSDK";
    private static final String GUEST_ID = "guest-" + UUID.randomUUID();

    public static void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "onMainActivityCreate " + activity.getClass().getName());
    }

    public static void pay(Activity activity, PayInfo payInfo, IECEPayResultListener listener) {
        Log.i(TAG, "pay " + payInfo);
        listener.onFailure("unpaid: no billing service");
    }

    public static void checkMissingOrders(Activity activity, IMissingRewardResultListener listener) {
        Log.i(TAG, "checkMissingOrders");
        listener.onFailure("no paid orders");
    }

    public static void login(Activity activity, IECELoginResultListener listener) {
        Log.i(TAG, "login");
        listener.onSuccess(new UserInfo(GUEST_ID, "Guest"));
    }

    public static void jumpSpecialArea(Activity activity) {
        Log.i(TAG, "jumpSpecialArea");
    }

    public static void reportUserGameInfoData(Activity activity, Map<String, String> roleInfo) {
        Log.i(TAG, "reportUserGameInfoData " + new TreeMap<>(roleInfo));
    }

    public static void onEventObject(Activity activity, String eventId, Map<String, Object> map) {
        Log.i(TAG, "onEventObject " + eventId + " " + map);
    }

    public static void quit(Activity activity, IECQuitResultListener listener) {
        Log.i(TAG, "quit");
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", (dialog, which) -> {
                    Log.i(TAG, "quit: Quit");
                    listener.onQuit();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    Log.i(TAG, "quit: Cancel");
                    listener.onCancel();
                })
                .show();
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }
}
