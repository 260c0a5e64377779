/*
 * Carries the WeekContent model. Its initializer runs on every construction, so each event gets a
 * fresh map that knows only 500, which becomes error_500. Other codes, except 403, give
 * generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.model.WeekContent;

import java.util.HashMap;

public class GetBookmarkEvent extends EventBase {

    private WeekContent weekContent;

    {
        errors = new HashMap<>();
        errors.put("500", R.string.error_500);

    }

    public WeekContent getWeekContent() {
        return weekContent;
    }

    public void setWeekContent(WeekContent weekContent) {
        this.weekContent = weekContent;
    }


}
