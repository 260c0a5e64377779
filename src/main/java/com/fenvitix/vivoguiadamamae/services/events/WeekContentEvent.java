/*
 * An EventBase subclass that adds one WeekContent, which stays null until setWeekContent stores
 * it.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.model.WeekContent;

public class WeekContentEvent extends EventBase {

    private WeekContent weekContent;

    public WeekContent getWeekContent() {
        return weekContent;
    }

    public void setWeekContent(WeekContent weekContent) {
        this.weekContent = weekContent;
    }
}
