/*
 * Robolectric tests of the main page's JavaScript bridge. They cover key-value storage backed by
 * the shared preferences, the device info JSON, the app and clone-mode checks, toasts, and the
 * cache size and cleanup across the internal and external cache directories.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The page's storage, device info, mode checks and toast; the cache size and cleaning. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    @Test
    public void storageDeviceInfoModesAndToast() {
        AndroidtoJs bridge = TestSupport.startMain().androidtoJs;
        bridge.setStorageItem("page_key", "值1");
        assertEquals("值1", TestSupport.prefs().getString("page_key", null));
        assertEquals("值1", bridge.getStorageItem("page_key"));
        bridge.removeStorageItem("page_key");
        // A removed key reads back as an empty string, not null.
        assertEquals("", bridge.getStorageItem("page_key"));

        JsonObject device = JsonParser.parseString(bridge.getDeviceInfo()).getAsJsonObject();
        assertEquals("official", device.get("channel").getAsString());
        assertEquals(Build.BRAND, device.get("brand").getAsString());
        assertEquals(Build.MODEL, device.get("model").getAsString());
        assertEquals(String.valueOf(BuildConfig.VERSION_CODE), device.get("appVersion").getAsString());

        assertTrue(bridge.isStApp());
        assertFalse(bridge.isAppCloneMode());
        Intent intent = new Intent(RankRankApplication.Instance, MainActivity.class).putExtra("url", Consts.WEB_URL_ROOT + "/a");
        // A main page started with a url extra under the web root reports clone mode, while the
        // plain start does not.
        assertTrue(Robolectric.buildActivity(MainActivity.class, intent).setup().get().androidtoJs.isAppCloneMode());

        bridge.toast("来自页面");
        // Idling the main looper lets any work queued by the toast call run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cacheSizeCountsBothCachesAndCleaningEmptiesThem() throws IOException {
        // A mounted state lets the external cache directory be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AndroidtoJs bridge = TestSupport.startMain().androidtoJs;
        // Cleaning first removes whatever startup left behind, so the size starts at 0B.
        bridge.cleanCacheFiles();
        assertEquals("0B", bridge.getTotalCacheFileSize());

        File internal = new File(RankRankApplication.Instance.getCacheDir(), "dir/a.bin");
        File external = new File(RankRankApplication.Instance.getExternalCacheDir(), "b.bin");
        write(internal, 1024);
        write(external, 2048);
        // 1024 + 2048 = 3072 bytes, shown as 3.0KB. The internal file sits in a subfolder, so the
        // count includes nested folders.
        assertEquals("3.0KB", bridge.getTotalCacheFileSize());

        bridge.cleanCacheFiles();
        assertFalse(internal.exists() || external.exists());
        assertEquals("0B", bridge.getTotalCacheFileSize());
    }

    private static void write(File file, int size) throws IOException {
        // Creates the parent folders, such as dir under the cache directory, then writes size zero
        // bytes.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
