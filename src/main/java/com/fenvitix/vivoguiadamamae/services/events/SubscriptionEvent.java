/*
 * Maps 409 and 403 to subscription strings and 500 to error_500. Any other code falls back to
 * generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.R;

import java.util.HashMap;

public class SubscriptionEvent extends EventBase {
    {
        errors = new HashMap<>();
        errors.put("409", R.string.subscription_409);
        errors.put("403", R.string.subscription_403);
        errors.put("500", R.string.error_500);

    }
}
