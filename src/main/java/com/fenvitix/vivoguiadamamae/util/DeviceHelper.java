package com.fenvitix.vivoguiadamamae.util;

import android.content.Context;

import com.fenvitix.vivoguiadamamae.R;

public class DeviceHelper {

    private static DeviceHelper singleton;
    private static Context mContext;

    private DeviceHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the application context of the first context passed is kept, so no screen is held.
     * Later calls return the same instance and ignore their argument.
     */
    public static DeviceHelper with(Context context) {
        if (singleton == null) {
            synchronized (DeviceHelper.class) {
                if (singleton == null) {
                    singleton = new DeviceHelper(context);
                }
            }
        }
        return singleton;
    }

    public boolean isTablet() {
        // Reads a resource flag, so the answer follows whichever resource set the system picks for
        // this device.
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            return true;
        } else {
            return false;
        }
    }
}
