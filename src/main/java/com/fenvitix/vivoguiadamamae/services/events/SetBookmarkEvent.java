/*
 * Maps 400 to bookmark_400 and 500 to error_500, and other codes get generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.R;

import java.util.HashMap;

public class SetBookmarkEvent extends EventBase {

    {
        errors = new HashMap<>();
        errors.put("400", R.string.bookmark_400);
        errors.put("500", R.string.error_500);

    }
}
