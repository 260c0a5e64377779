/*
 * Event whose errors map turns the codes 401 and 403 into their confirm_subscription string
 * resources.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.R;

import java.util.HashMap;

public class ConfirmSubscriptionEvent extends EventBase {
    {
        errors = new HashMap<>();
        errors.put("401", R.string.confirm_subscription_401);
        errors.put("403", R.string.confirm_subscription_403);
    }
}
