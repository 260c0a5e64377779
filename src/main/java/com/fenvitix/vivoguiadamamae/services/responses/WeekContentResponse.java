/*
 * Adds nothing to BaseResponse; its constructor only calls super().
 */
package com.fenvitix.vivoguiadamamae.services.responses;

public class WeekContentResponse extends BaseResponse {

    public WeekContentResponse() {
        super();
    }
}
