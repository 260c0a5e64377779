/*
 * Adds nothing to BaseResponse; its constructor only calls super().
 */
package com.fenvitix.vivoguiadamamae.services.responses;

public class GenericResponse extends BaseResponse {

    public GenericResponse() {
        super();
    }
}
