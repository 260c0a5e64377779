/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging / firebase-iid). This is not
 * the library itself: the push service needs a Google cloud project (app id and API key) that this build
 * does not have, and the served versions that still hold FirebaseInstanceIdService pull AndroidX and
 * play-services 17+, which clash with support 23 and analytics 8.4.0.
 * Topics given to subscribeToTopic are kept in memory and can be read back with getSubscribedTopics().
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> subscribedTopics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
    }

    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(subscribedTopics);
    }
}
