/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging / firebase-iid). This is not
 * the library itself: the push service needs a Google cloud project (app id and API key) that this build
 * does not have, and the served versions that still hold FirebaseInstanceIdService pull AndroidX and
 * play-services 17+, which clash with support 23 and analytics 8.4.0.
 * getToken() gives this install's token: a random UUID made once per process and kept in memory.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
