/*
 * Tests openScan on MainActivity: it asks for CAMERA and, once granted, starts the zxing
 * CaptureActivity for a result. A result whose codedContent lies under WEB_URL_ROOT starts a
 * MainActivity clone on that url. A denied permission or a code from another host starts nothing
 * and only shows a toast. setUp clears the started activities, so each test reads only intents
 * that its own calls start.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** openScan asks for the camera, opens the scanner and opens a clone page for a code of this site. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.prepare();
        activity = TestSupport.startMain();
        shadowOf(activity).clearNextStartedActivities();
    }

    private Intent scanned(String code) {
        // codedContent is the extra the scanner's result is read from.
        return new Intent().putExtra("codedContent", code);
    }

    private void toastShown(final String text) {
        // Toasts may be posted after the call returns, so the check polls rather than reading
        // once.
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void grantedScanOfThisSiteOpensClonePageOnItsPath() {
        activity.androidtoJs.openScan("onScan");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted in the application shadow before the result arrives, so a
        // check made on the grant callback passes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // receiveResult sends the result back under the request code of the scan intent.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, scanned(Consts.WEB_URL_ROOT + "/team/join?id=5"));
        Intent clone = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), clone.getComponent().getClassName());
        assertEquals(Consts.WEB_URL_ROOT + "/team/join?id=5", clone.getStringExtra("url"));
    }

    @Test
    public void deniedCameraAndForeignCodesOnlyToast() {
        activity.androidtoJs.openScan("onScan");
        TestSupport.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());
        toastShown("未获取到打开相机的权限");

        // The result is fed straight in with request code 3001, skipping the permission flow; a
        // host other than the site root gives only the unsupported-code toast.
        activity.onActivityResult(3001, Activity.RESULT_OK, scanned("https://example.com/team/join?id=5"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        toastShown("暂不支持此类型二维码");
    }
}
