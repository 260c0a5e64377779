/*
 * Maps 400 and 404 to recover_password strings, and overrides the fallback so that other codes
 * (except 403) show recover_password_generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;

import java.util.HashMap;

public class RecoverPasswordEvent extends EventBase {
    {
        errors = new HashMap<>();
        errors.put("400", R.string.recover_password_400);
        errors.put("404", R.string.recover_password_404);
    }

    @Override
    public String getGenericError() {
        return VivoGDMApplication.getInstance().getBaseContext().getString(R.string.recover_password_generic_error);
    }
}
