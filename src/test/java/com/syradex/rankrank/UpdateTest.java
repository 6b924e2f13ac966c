package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syradex.rankrank.versionupdate.UpdateTipDialog;
import com.syradex.rankrank.versionupdate.UpgradeDialog;
import com.syradex.rankrank.versionupdate.XUpdateInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

/** The update check at startup and downApp offer a newer version (app 13003) and download it with progress. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    /**
     * Waits for a showing UpgradeDialog that is not previous, so a test can wait for a second
     * offer without matching the first again; null accepts any.
     */
    private static UpgradeDialog upgradeDialogAfter(final Dialog previous) {
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof UpgradeDialog && dialog != previous && dialog.isShowing();
            }
        });
        return (UpgradeDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startupCheckOffersNewerVersionAndDownloadsItWithProgress() throws Exception {
        MainActivity activity = TestSupport.startMain();
        UpgradeDialog dialog = upgradeDialogAfter(null);
        assertEquals("1.3.004", text(dialog, R.id.version_name));
        assertEquals(BackendServer.data.version.description, text(dialog, R.id.message));
        // The cancel button is visible here because the seeded minimum compatible version does not
        // force the update, unlike the second test.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.negtive).getVisibility());

        dialog.findViewById(R.id.positive).performClick();
        // Tasks run one at a time rather than with idle, so the progress view can be sampled
        // between them; it is gone again once the install intent starts, so a check only at the
        // end would miss 100%.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean progressShown = false;
        long end = System.currentTimeMillis() + 10000;
        // Stops on the first recorded activity start or after 10 s; an idle looper sleeps so
        // background download work can post more tasks.
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            looper.runOneTask();
            progressShown |= dialog.findViewById(R.id.layout_progress).getVisibility() == View.VISIBLE
                    && text(dialog, R.id.progress_percent).equals("100%");
        }
        assertTrue(progressShown);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(4096, new File(activity.getExternalCacheDir(), "apk/RankRank_13004.apk").length());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_progress).getVisibility());
    }

    @Test
    public void forcedHidesCancelIgnoredVersionStaysQuietUntilThePageAsks() throws Exception {
        // 13004 is above the app's 13003, so this offer is forced and hides cancel and ignore;
        // 13003 below makes the next offer optional.
        BackendServer.data.version.minCompatibleVersion = 13004;
        MainActivity activity = TestSupport.startMain();
        UpgradeDialog forced = upgradeDialogAfter(null);
        assertEquals(View.GONE, forced.findViewById(R.id.negtive).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.down_ignore).getVisibility());
        forced.dismiss();

        BackendServer.data.version.minCompatibleVersion = 13003;
        XUpdateInit.checkUpdate(activity, true);
        UpgradeDialog optional = upgradeDialogAfter(forced);
        assertEquals(View.VISIBLE, optional.findViewById(R.id.negtive).getVisibility());
        // After ignoring, a check for the same version is expected to show neither a dialog nor a
        // toast.
        optional.findViewById(R.id.down_ignore).performClick();
        assertFalse(optional.isShowing());

        int toasts = ShadowToast.shownToastCount();
        XUpdateInit.checkUpdate(activity, true);
        // Idles for a fixed 1.5 s, since a silent check gives no event to wait for.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame(optional, ShadowDialog.getLatestDialog());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // With the server at the app's own 13003 there is nothing newer, and the check answers
        // with a toast, not a dialog.
        BackendServer.data.version.versionCode = 13003;
        XUpdateInit.checkUpdate(activity, true);
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertSame(optional, ShadowDialog.getLatestDialog());

        // The page's downApp is expected to offer this version even though it was ignored above.
        activity.androidtoJs.downApp("{\"downloadUrl\":\"" + Consts.DOWNLOAD_URL + "/rankrank.apk\",\"description\":\"新版\","
                + "\"versionCode\":13004,\"versionName\":\"1.3.004\",\"minCompatibleVersion\":13000}");
        assertEquals("1.3.004", text(upgradeDialogAfter(optional), R.id.version_name));
    }

    @Test
    public void failedDownloadOffersTheWebsite() {
        BackendServer.data.version.downloadUrl = "http://127.0.0.1:9/rankrank.apk";
        MainActivity activity = TestSupport.startMain();
        UpgradeDialog dialog = upgradeDialogAfter(null);
        dialog.findViewById(R.id.positive).performClick();
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateTipDialog.class.getName(), tip.getComponent().getClassName());
        assertEquals("应用下载失败，是否考虑切换官网下载？", tip.getStringExtra("content"));
        // the offer is back to its buttons, so a retry or (not forced) cancel is possible
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_progress).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_choose).getVisibility());

        UpdateTipDialog tipDialog = Robolectric.buildActivity(UpdateTipDialog.class, tip).setup().get();
        // The button is found by position: the second child of the content root, then its second
        // child, which opens the website and finishes the tip.
        ViewGroup root = (ViewGroup) ((ViewGroup) tipDialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        Intent website = shadowOf(tipDialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Consts.DOWNLOAD_URL, website.getDataString());
        assertTrue(tipDialog.isFinishing());
    }
}
