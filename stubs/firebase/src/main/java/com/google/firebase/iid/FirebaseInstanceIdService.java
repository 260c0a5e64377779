/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging / firebase-iid). This is not
 * the library itself: the push service needs a Google cloud project (app id and API key) that this build
 * does not have, and the served versions that still hold FirebaseInstanceIdService pull AndroidX and
 * play-services 17+, which clash with support 23 and analytics 8.4.0.
 * No token refresh ever happens; onTokenRefresh is the hook subclasses override.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
