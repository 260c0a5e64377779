package com.fenvitix.vivoguiadamamae.model;

public class News {

    private String text;
    private String bookmarksCount;

    public String getText() {
        return text;
    }

    public String getBookmarksCount() {
        return bookmarksCount;
    }
}
