/*
 * Converts between File and Uri. Files become content Uris through the app's FileProvider
 * authority, falling back to file Uris. Uris become Files by reading the path, querying
 * MediaStore's data column, or copying the stream into the cache directory.
 */
package com.syradex.rankrank.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File 与 Uri 互转
 */
public class UriUtils {

    /**
     * Must match the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "com.syradex.rankrank.fileprovider";

    /**
     * 通过 FileProvider 生成 content Uri；文件不在可共享目录时退回 file Uri
     */
    public static Uri file2Uri(File file) {
        if (file == null) return null;
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; then a plain file Uri is returned instead.
            return FileProvider.getUriForFile(XUtil.getContext(), AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /**
     * file Uri 直接取路径；content Uri 先查文件路径，查不到时复制到缓存目录
     */
    public static File uri2File(Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // For file Uris the path is used as is; the file's existence is not checked.
            return new File(uri.getPath());
        }
        ContentResolver resolver = XUtil.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column; providers without it, or without a real path,
            // fall through to copying.
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The path is used only if it exists on disk. Otherwise the content is copied
                // below.
                if (path != null && new File(path).exists()) return new File(path);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        // Each copy gets a new name from the current time in milliseconds, so repeated calls add
        // new files to the cache dir rather than overwriting.
        File file = new File(XUtil.getContext().getCacheDir(), "uri_" + System.currentTimeMillis());
        try {
            // openInputStream can return null, which makes the read throw; the catch then logs and
            // returns null.
            InputStream in = resolver.openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1; it stops early only if a read returns
            // 0.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }
}
