/*
 * Event with no fields or errors map of its own, so any message gets the generic text.
 */
package com.fenvitix.vivoguiadamamae.services.events;

public class ForbiddenEvent extends EventBase {

    public ForbiddenEvent() {
    }

}
