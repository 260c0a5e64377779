package com.fenvitix.vivoguiadamamae.services.responses;

/**
 * Common superclass of the reply types; it has no fields.
 */
public class BaseResponse {

    public BaseResponse() {
    }
}
