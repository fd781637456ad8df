/*
 * Drives the launcher activity from the command line. main runs the single JUnit test under
 * Robolectric, prints each failure's trace and exits with 0 only when the run passed. The test
 * resolves the activity from the manifest, brings it up with one ActivityController and then walks
 * the call list in order. Lifecycle steps go to that controller and dialog steps go to the latest
 * AlertDialog. Any other word goes to callStatic, which finds the method on the activity class by
 * reflection. The activity is fetched once, so every later step acts on that same instance.
 */
package com.ec.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Plays the part of the game's Unity scripts: launches GameMainActivity under Robolectric through the
 * manifest, then makes the calls of the system property "calls" (separated by ';') in order, printing
 * every log line. A call is a public static method of GameMainActivity with its String or boolean
 * arguments after its name, or one of: back, quit, cancel, start, restart, resume, pause, stop,
 * destroy, newIntent, saveState, configChange, activityResult, permissionResult.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScripts {

    /**
     * Runs outside a JUnit runner, so the caller can read the result from the process exit status.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityScripts.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Robolectric keeps Log output in memory; pointing its stream at System.out prints each
        // line as it is logged, between the "> call" echoes.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher entry picks the activity, so no class name appears here; a
        // package with no launcher activity gives null, and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible before any call runs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
        Activity activity = controller.get();
        // An absent property gives "", which splits to one empty word and so runs nothing; empty
        // entries such as those from ";;" are skipped the same way.
        for (String call : System.getProperty("calls", "").split(";")) {
            // Limit 2 keeps everything after the first word as one string for callStatic to split
            // itself: "pay 1001,gold_60" gives ["pay", "1001,gold_60"].
            String[] words = call.trim().split("\\s+", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            switch (words[0]) {
                case "back":
                    // Both halves of a press are sent, as a real key does; the tests expect only
                    // the down event to ask the SDK to quit.
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "quit":
                case "cancel":
                    // Answers the dialog shown last, so these steps need an earlier "back" that
                    // opened it.
                    ShadowAlertDialog.getLatestAlertDialog().getButton(words[0].equals("quit")
                            ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                    // Dialog button clicks are delivered through a main-looper message, which
                    // Robolectric's paused looper holds until idled; without this the listener
                    // would run only later.
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                case "start": controller.start(); break;
                case "restart": controller.restart(); break;
                case "resume": controller.resume(); break;
                case "pause": controller.pause(); break;
                case "stop": controller.stop(); break;
                case "destroy": controller.destroy(); break;
                case "newIntent": controller.newIntent(new Intent("example.NEW_INTENT")); break;
                case "saveState": controller.saveInstanceState(new Bundle()); break;
                case "configChange":
                    // Copies the current configuration and flips only its orientation, so repeated
                    // configChange steps alternate; any orientation other than landscape becomes
                    // landscape.
                    Configuration config = new Configuration(activity.getResources().getConfiguration());
                    config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                            ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                    controller.configurationChange(config);
                    break;
                // Goes through the shadow because Activity.onActivityResult is protected.
                case "activityResult": shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent()); break;
                case "permissionResult":
                    // This callback is public, so it is called directly: request 2 reports CAMERA
                    // as granted without any prompt.
                    activity.onRequestPermissionsResult(2, new String[] {"android.permission.CAMERA"},
                            new int[] {PackageManager.PERMISSION_GRANTED});
                    break;
                default:
                    // Any other first word is taken as a method name, with the rest of the entry,
                    // or "" when there is none, as its arguments.
                    callStatic(main, activity, words[0], words.length > 1 ? words[1] : "");
            }
        }
    }

    /** Calls a public static method by name, as Unity's AndroidJavaClass.CallStatic does. */
    private static void callStatic(Class<?> main, Context context, String name, String rest) throws Exception {
        // getMethods lists only public methods, inherited ones included; the first static one with
        // the name wins, and Java does not fix that order among overloads.
        for (Method method : main.getMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // Context parameters are filled from the activity rather than from the text, so only
            // the other parameters count as given arguments.
            long given = java.util.Arrays.stream(types).filter(type -> type != Context.class).count();
            // The limit keeps the last argument whole: for one String parameter,
            // "r1,Hero,10,1,Area 1,3,1200,88" stays one word despite its space. With no text
            // parameters the limit is 1 and the text goes unused.
            String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+", (int) Math.max(given, 1));
            Object[] values = new Object[types.length];
            for (int i = 0, w = 0; i < types.length; i++) {
                if (types[i] == Context.class) {
                    values[i] = context;
                } else {
                    // Missing words give null. A String parameter then gets null, and a boolean
                    // gets false, as Boolean.parseBoolean does for null and for anything but
                    // "true" in any case.
                    String word = w < words.length ? words[w++] : null;
                    values[i] = types[i] == boolean.class ? Boolean.parseBoolean(word) : word;
                }
            }
            // The receiver is null because the method is static; an exception inside it arrives
            // wrapped in InvocationTargetException and ends the run.
            Object returned = method.invoke(null, values);
            // Void methods print nothing; any other prints its value after "= ", null included.
            if (method.getReturnType() != void.class) {
                System.out.println("= " + returned);
            }
            return;
        }
        // Reached when no public static method has the name; the exception fails the test, and
        // main then exits with status 1.
        throw new IllegalArgumentException("no public static method or step named " + name);
    }
}
