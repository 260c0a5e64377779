package com.fenvitix.vivoguiadamamae.services.events;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A profile photo the user picked: the image and its uri.
 */
public class ImagePickEvent {

    private Bitmap bitmap;
    private Uri url;

    public ImagePickEvent(Bitmap bitmap, Uri url) {
        this.bitmap = bitmap;
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getUrl() {
        return url;
    }
}
