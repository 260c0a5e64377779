/*
 * Base for result events. Code that holds an event sets success and originalMessage, and
 * getErrorMessage later turns that message into text shown to the user, using the errors map that
 * each subclass fills in its instance initializer. An unmapped message falls back to
 * getGenericError, which subclasses may override.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;

import java.util.HashMap;

public abstract class EventBase {
    /**
     * Maps originalMessage to a string resource id. Subclass initializer blocks assign it, per event.
     */
    public HashMap<String, Integer> errors;
    public boolean success;
    public String originalMessage;

    public String getErrorMessage() throws ForbiddenException {
        // A null or empty message returns generic_error directly, not getGenericError(), so an
        // override such as LoginEvent's does not apply on this path.
        if(originalMessage == null || originalMessage.isEmpty()) {
            return VivoGDMApplication.getInstance().getBaseContext().getString(R.string.generic_error);
        }
        String msg = "";
        // A "403" message throws before errors is read, so callers must catch ForbiddenException
        // instead of getting a string.
        if (originalMessage.equals("403")) {
            throw new ForbiddenException();
        }
        // Example: a LoginEvent holding "404" returns the login_404 text, while one holding "999"
        // falls to LoginEvent.getGenericError and returns login_generic_error.
        if (errors == null || !errors.containsKey(originalMessage)) {
           msg = getGenericError();
        } else {
            msg = VivoGDMApplication.getInstance().getBaseContext().getString(errors.get(originalMessage));
        }
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getOriginalMessage() {
        return originalMessage;
    }

    public void setOriginalMessage(String originalMessage) {
        this.originalMessage = originalMessage;
    }

    public String getGenericError(){
        return VivoGDMApplication.getInstance().getBaseContext().getString(R.string.generic_error);
    }


}
