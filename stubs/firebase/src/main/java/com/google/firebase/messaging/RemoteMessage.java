/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging / firebase-iid). This is not
 * the library itself: the push service needs a Google cloud project (app id and API key) that this build
 * does not have, and the served versions that still hold FirebaseInstanceIdService pull AndroidX and
 * play-services 17+, which clash with support 23 and analytics 8.4.0.
 * Only the type exists.
 */
package com.google.firebase.messaging;

public class RemoteMessage {
}
