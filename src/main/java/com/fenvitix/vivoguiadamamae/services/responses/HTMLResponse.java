package com.fenvitix.vivoguiadamamae.services.responses;

public class HTMLResponse extends BaseResponse {

    private String page;

    public String getPage() {
        return page;
    }
}
