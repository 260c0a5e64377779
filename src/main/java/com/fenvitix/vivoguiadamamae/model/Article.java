package com.fenvitix.vivoguiadamamae.model;

import java.io.Serializable;

/**
 * An article of a week's content. bookmarksCount is text, shown as is.
 */
public class Article implements Serializable {

    private String id;
    private String title;
    private String text;
    private String imageSmall;
    private String imageMiddle;
    private String imageDescription;
    private String bookmarksCount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getImageMiddle() {
        return imageMiddle;
    }

    public String getImageDescription() {
        return imageDescription;
    }

    public String getBookmarksCount() {
        return bookmarksCount;
    }
}
