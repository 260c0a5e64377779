package com.fenvitix.vivoguiadamamae.services.events;

public class HtmlEvent extends EventBase {

    private String page;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
