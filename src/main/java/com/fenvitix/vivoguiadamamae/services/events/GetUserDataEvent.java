package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.model.UserData;

public class GetUserDataEvent extends EventBase {

    private UserData userData;

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }
}
