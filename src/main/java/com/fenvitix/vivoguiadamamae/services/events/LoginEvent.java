/*
 * Login result event that adds the authKey field and maps login failure codes to their own
 * strings. Unmapped codes get login_generic_error through the override below.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;

import java.util.HashMap;

public class LoginEvent extends EventBase {

    public String authKey;

    {
        errors = new HashMap<>();
        // The literal text "No authentication challenges found" is mapped the same way as 400, so
        // a message holding that text shows the login_400 string.
        errors.put("No authentication challenges found", R.string.login_400);
        errors.put("400", R.string.login_400);
        errors.put("401", R.string.login_401);
        errors.put("402", R.string.login_402);
        errors.put("404", R.string.login_404);
        errors.put("405", R.string.login_405);
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    @Override
    public String getGenericError() {
        return VivoGDMApplication.getInstance().getBaseContext().getString(R.string.login_generic_error);
    }
}
