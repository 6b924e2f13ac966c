package com.syradex.rankrank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import backend.BackendServer;

/** Shared steps of the tests: the backend stand-in, the app's preferences, starting MainActivity, waiting. */
public class TestSupport {

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rankrank", Context.MODE_PRIVATE);
    }

    /** Backend seeded afresh, first-run agreement accepted, storage permissions granted. */
    public static void prepare() {
        BackendServer.start();
        BackendServer.reset();
        MainActivity.root = null;
        MainActivity.clone = null;
        prefs().edit().putString("agreement_agreed", "1").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signed in as the seed user with this token and IM id (null token: signed out). */
    public static void signIn(String token, String imUserId) {
        SharedPreferences.Editor editor = prefs().edit();
        if (token != null) editor.putString("access_token", token);
        if (imUserId != null) editor.putString("im_user_id", imUserId).putString("im_user_sig", "sig-" + imUserId);
        editor.commit();
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (background HTTP and IM work included), at most 10 s. */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.holds()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in 10 s");
    }

    /** Answers the activity's pending permission request (its only started activity) as the system does. */
    public static void answerPermissions(Activity activity, int result) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
