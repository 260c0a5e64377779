/*
 * A serializable BaseResponse that holds an auth_key string, which is public and also reachable
 * through its getter and setter.
 */
package com.fenvitix.vivoguiadamamae.services.responses;

import java.io.Serializable;

public class LoginResponse extends BaseResponse implements Serializable {

    public String auth_key;

    public String getAuth_key() {
        return auth_key;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }
}
