/*
 * Checks the two image-saving bridge calls on MainActivity. A PNG passed as a base64 data URL is
 * written as a JPEG file in DCIM and inserted into the media store. An image on the site root is
 * downloaded and inserted with a .png display name. The FileSourceByBytes shadow, registered
 * through @Config, is what lets the path-based media store insert decode under Robolectric.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** saveBase64Image writes a JPEG to DCIM and the media store; saveImageFromUrl downloads from the site, then inserts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveImageTest.FileSourceByBytes.class)
public class SaveImageTest {

    /** Robolectric (sdk 35) cannot decode an image file by its descriptor (MediaStore.insertImage(path)): decode its bytes. */
    @Implements(className = "android.graphics.ImageDecoder$FileSource", isInAndroidSdk = false)
    public static class FileSourceByBytes {
        /**
         * The shadowed ImageDecoder.FileSource instance; its private mFile field gives the file to
         * read.
         */
        @RealObject Object real;

        @Implementation
        protected ImageDecoder createImageDecoder(boolean preferAnimation) throws IOException {
            // The whole file is read into memory, then createImageDecoder is called by reflection
            // on a byte-array source, because that method is not public, keeping the same
            // preferAnimation flag.
            File file = ReflectionHelpers.getField(real, "mFile");
            return ReflectionHelpers.callInstanceMethod(ImageDecoder.createSource(Files.readAllBytes(file.toPath())),
                    "createImageDecoder", ReflectionHelpers.ClassParameter.from(boolean.class, preferAnimation));
        }
    }

    @Before
    public void setUp() {
        TestSupport.prepare();
        // External storage is reported as mounted, so writing to the public DCIM directory can
        // proceed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void base64AndUrlImagesAreSavedToTheGallery() throws Exception {
        MainActivity activity = TestSupport.startMain();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 6 by 4 bitmap is compressed to PNG and wrapped in a data URL; NO_WRAP keeps line
        // breaks out of the base64 text.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        activity.androidtoJs.saveBase64Image("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));

        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        // Expecting one file assumes DCIM was empty before this call.
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // FF D8 is the JPEG start-of-image marker, so a .jpg name alone does not pass: the content
        // must be JPEG too.
        assertTrue(saved[0].getName().endsWith(".jpg") && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        // The toast carrying the saved path may arrive later, so the test waits for it.
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ("图片已保存到相册：" + saved[0].getPath()).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        activity.androidtoJs.saveImageFromUrl(Consts.WEB_URL_ROOT + "/img/avatar.png");
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The download adds a second insert whose display name keeps the .png extension.
        assertEquals(2, inserts.size());
        assertTrue(inserts.get(1).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"));
    }
}
