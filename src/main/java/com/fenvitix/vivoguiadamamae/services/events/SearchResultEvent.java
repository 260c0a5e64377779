/*
 * Carries the WeekContent model, the same type that GetBookmarkEvent holds. With no errors map,
 * messages other than 403 show generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.model.WeekContent;

public class SearchResultEvent extends EventBase {
    private WeekContent weekContent;

    public WeekContent getWeekContent() {
        return weekContent;
    }

    public void setWeekContent(WeekContent weekContent) {
        this.weekContent = weekContent;
    }
}
