/*
 * Runs the app once under Robolectric and prints what came up: the application and activity class
 * names, the URL the WebView was told to load, and the text of the latest dialog if one is
 * showing. main runs the nested test class through JUnitCore, prints each failure's stack trace
 * and exits with 0 or 1.
 */
package com.syradex.rankrank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric (the Android host here) with the backend stand-in of stubs/backend:
 * boots RankRankApplication and MainActivity through their real lifecycle and prints what the screen holds.
 * Surefire skips the nested class; run it through main() (see README).
 */
public class LaunchMain {
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            // Started before the activity is built so requests made during setup can be served.
            backend.BackendServer.start();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs pending main-thread work, such as a dialog posted during setup, before the
            // screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = activity.findViewById(R.id.webview);
            System.out.println("App: " + activity.getApplication().getClass().getSimpleName() + " / " + activity.getClass().getSimpleName());
            System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may already be dismissed, hence the isShowing check.
            if (dialog != null && dialog.isShowing()) {
                StringBuilder text = new StringBuilder();
                collectText(dialog.getWindow().getDecorView(), text);
                System.out.println("Dialog shown:" + text);
            } else {
                System.out.println("Dialog shown: none");
            }
        }

        /**
         * Depth-first walk that skips a view that is not VISIBLE, together with its children, and
         * appends each non-empty text on its own indented line.
         */
        private static void collectText(View view, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append("\n  ").append(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectText(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }

    public static void main(String[] args) {
        // Turns off Robolectric's preinstrumented Android jars, so the run instruments the
        // framework classes itself.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only if every test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
