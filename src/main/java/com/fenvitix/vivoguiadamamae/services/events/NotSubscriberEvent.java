/*
 * Event with only the inherited status and no errors map, so failures show generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

public class NotSubscriberEvent extends EventBase {

    public NotSubscriberEvent() {
    }

}
