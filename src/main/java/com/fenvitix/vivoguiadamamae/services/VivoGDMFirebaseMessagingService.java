/*
 * Extends FirebaseMessagingService so that Firebase delivers each incoming RemoteMessage to
 * onMessageReceived.
 */
package com.fenvitix.vivoguiadamamae.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class VivoGDMFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

}
