/*
 * Extends FirebaseInstanceIdService so that Firebase calls onTokenRefresh when the instance ID
 * token changes, and the override reads the current token.
 */
package com.fenvitix.vivoguiadamamae.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class VivoGDMInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    }
}
