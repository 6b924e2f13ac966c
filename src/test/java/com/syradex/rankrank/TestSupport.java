package com.syradex.rankrank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import backend.BackendServer;

/** Shared steps of the tests: the backend stand-in, the app's preferences, starting MainActivity, waiting. */
public class TestSupport {

    /**
     * May throw. waitUntil turns the exception into a test failure instead of retrying.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rankrank", Context.MODE_PRIVATE);
    }

    /** Backend seeded afresh, first-run agreement accepted, storage permissions granted. */
    public static void prepare() {
        // start() listens only once per JVM. reset() reloads the seed so that changes an earlier
        // test made to data are dropped.
        BackendServer.start();
        BackendServer.reset();
        // These statics outlive a test's activities and are cleared so that no test sees the
        // previous test's pages.
        MainActivity.root = null;
        MainActivity.clone = null;
        // commit writes synchronously, so the value is in place before startMain reads the
        // preferences.
        prefs().edit().putString("agreement_agreed", "1").commit();
        // Granted in advance, so startup finds these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Signed in as the seed user with this token and IM id (null token: signed out). */
    public static void signIn(String token, String imUserId) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null argument writes nothing, and the key keeps what it held. The signature is "sig-"
        // plus the id, e.g. "sig-u1" for "u1".
        if (token != null) editor.putString("access_token", token);
        if (imUserId != null) editor.putString("im_user_id", imUserId).putString("im_user_sig", "sig-" + imUserId);
        editor.commit();
    }

    public static MainActivity startMain() {
        // setup() runs create, start, postCreate, resume and visible, so the page load has begun
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (background HTTP and IM work included), at most 10 s. */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            // idle() runs the tasks posted so far. The 20 ms sleep gives background threads time
            // to post more before the next check.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.holds()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Reached only when the 10 s deadline passes.
        fail("condition not reached in 10 s");
    }

    /** Signed in as this seed user (its info as user_info), MainActivity started and IM logged in as imUserId. */
    public static MainActivity startSignedIn(String userCode, final String imUserId) {
        // The token is "token-" plus the code, e.g. "token-u1". The backend accepts it only if a
        // seed user holds that token.
        signIn("token-" + userCode, imUserId);
        for (BackendServer.User u : BackendServer.data.users) {
            // user_info is written only when a seed user has this code. Otherwise the key is left
            // as it was.
            if (u.info.userCode.equals(userCode)) prefs().edit().putString("user_info", new Gson().toJson(u.info)).commit();
        }
        MainActivity main = startMain();
        // Returns only after IM login as imUserId, or fails after 10 s.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return imUserId.equals(V2TIMManager.getInstance().getLoginUser());
            }
        });
        return main;
    }

    /** The next started activity of this class (others started before it are skipped). */
    public static Intent nextIntent(Class<? extends Activity> type) {
        // The application's queue is read, so activities started from any context count. Skipped
        // intents are consumed, and the call fails once the queue is empty.
        while (true) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) fail("no " + type.getSimpleName() + " started");
            if (intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
    }

    /** The next started activity of this class, created and resumed. */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // The intent is consumed here, so a second call finds the following one.
        return Robolectric.buildActivity(type, nextIntent(type)).setup();
    }

    /** Whether a TextView under root shows text containing s. */
    public static boolean shows(View root, String s) {
        // Depth-first, and visibility is not checked. Buttons and edit fields match too, because
        // they extend TextView.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    /** The IM conversation ("c2c_x"/"group_x") of the logged-in user, as the IM stand-in holds it. */
    public static V2TIMConversation conversation(String id) {
        // An array so that the callback can store the result. The value is set only if the
        // callback runs before getConversation returns; otherwise null is returned.
        final V2TIMConversation[] c = new V2TIMConversation[1];
        V2TIMManager.getConversationManager().getConversation(id, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                c[0] = conversation;
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return c[0];
    }

    /** A text message from another user arrives (groupID null: C2C). */
    public static void deliver(String text, String sender, String groupID) {
        V2TIMMessage m = V2TIMManager.getMessageManager().createTextMessage(text);
        V2TIMManager.getInstance().deliverFromServer(m, sender, groupID);
    }

    /** The MyDialog shown last (other dialogs, e.g. the update offer, skipped); null when none. */
    public static com.syradex.rankrank.view.MyDialog latestMyDialog() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searched from the end, so the latest MyDialog wins over earlier ones.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof com.syradex.rankrank.view.MyDialog) return (com.syradex.rankrank.view.MyDialog) shown.get(i);
        }
        return null;
    }

    /** Answers the activity's pending permission request (its only started activity) as the system does. */
    public static void answerPermissions(Activity activity, int result) {
        // Takes the next activity started for a result, which must be the permission request.
        // Clearing then keeps that request out of later checks.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Every requested name gets the same result, e.g. two names and DENIED give {DENIED,
        // DENIED}.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
