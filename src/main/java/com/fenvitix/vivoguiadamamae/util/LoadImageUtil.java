/*
 * Loads an image from a URL into an ImageView through the Universal Image Loader singleton, which
 * must be initialised first, drawing it with rounded corners and caching it in memory and on disc.
 */
package com.fenvitix.vivoguiadamamae.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LoadImageUtil {

    public static void loadRoundedImage(String url, ImageView imageView, int dimen) {
        // A null or empty URL returns before anything happens, so the view keeps whatever it
        // already shows.
        if (url == null || url.isEmpty()) {
            return;
        }

        // dimen is a dimension resource id, converted to whole pixels for the corner radius.
        int radius = VivoGDMApplication.getInstance().getResources().getDimensionPixelSize(dimen);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(radius))
                .resetViewBeforeLoading(true)
                .build();

        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

}
