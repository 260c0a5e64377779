package com.fenvitix.vivoguiadamamae.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFilePath {

    /**
     * File path of a picked image: its stream is copied to a file in the cache dir, so the
     * resizing done before upload never touches the user's own picture.
     */
    public static String getPath(Context context, Uri uri) {
        try {
            File file = new File(context.getCacheDir(), "photo.jpg");
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
