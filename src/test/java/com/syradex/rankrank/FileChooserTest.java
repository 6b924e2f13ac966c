/*
 * Robolectric tests for the WebView file chooser in MainActivity. A fake FileChooserParams sends
 * the chrome client's onShowFileChooser down either the image picker branch or the camera branch.
 * The tests then answer the started activity or the permission request and inspect what reached
 * the page's callback. Every callback value is appended to answers, so its size counts the answers
 * given, and null means no files. The CAMERA permission, the mode and the capture flag choose the
 * branch.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The page's file chooser goes to the image picker or the camera and hands the files back as URIs. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    private MainActivity activity;
    private ShadowActivity shadow;
    /**
     * Each value handed to the page's callback, in order; null entries are answers without files.
     */
    private final ArrayList<Uri[]> answers = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.prepare();
        activity = TestSupport.startMain();
        shadow = shadowOf(activity);
        // Drops what MainActivity started on launch, so the next started activity is the
        // chooser's.
        shadow.clearNextStartedActivities();
    }

    /**
     * Asks the chrome client for a chooser as the page would: mode picks single or multiple,
     * capture asks for the camera, and accept types are always images.
     */
    private void choose(final int mode, final boolean capture) {
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
    }

    @Test
    public void pickedFilesAndCameraPhotoAreHandedBackAsUris() throws Exception {
        // CAMERA is granted up front so neither branch stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, false);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Multiple mode sets the picker limit to 9; single mode later gives 1.
        assertEquals(9, ImagePicker.getInstance().getMaxCount());
        File a = new File(activity.getFilesDir(), "a.jpg");
        File b = new File(activity.getFilesDir(), "b.jpg");
        assertTrue(a.createNewFile() && b.createNewFile());
        // The picker returns file paths under selectItems; each comes back as a URI under the
        // app's fileprovider authority, in the same order, a then b.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems",
                new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()))));
        assertEquals(1, answers.size());
        Uri[] picked = answers.get(0);
        assertEquals(2, picked.length);
        assertEquals("com.syradex.rankrank.fileprovider", picked[0].getAuthority());
        assertEquals("a.jpg", picked[0].getLastPathSegment());
        assertEquals("b.jpg", picked[1].getLastPathSegment());

        // Single mode with capture on goes to the camera instead of the picker.
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, true);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo's target URI is fixed before the camera starts, and that same URI is what the
        // page gets when the camera returns OK with no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.syradex.rankrank.fileprovider", output.getAuthority());
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{output}, answers.get(1));
    }

    @Test
    public void deniedCameraOrCancelAnswersNullAndGrantCarriesOn() {
        // Without CAMERA, choosing first asks for the permission; a denial answers the page with
        // null, in both the picker and the camera case.
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, false);
        TestSupport.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, true);
        TestSupport.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertArrayEquals(new Uri[][]{null, null}, answers.toArray());

        // Granting the pending request lets the camera choice carry on and start the capture
        // intent.
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivityForResult().intent.getAction());

        // With CAMERA denied, even the picker path waits for the permission answer; once it is
        // granted, the picker starts with limit 1 for single mode.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        choose(WebChromeClient.FileChooserParams.MODE_OPEN, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestSupport.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, ImagePicker.getInstance().getMaxCount());
        // Three answers before the picker returns: the two denials plus the camera request that
        // was still open when this new chooser began.
        assertEquals(3, answers.size());
        // Cancelling the picker answers null as the fourth entry.
        shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(4, answers.size());
        assertNull(answers.get(3));
    }
}
