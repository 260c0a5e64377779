package com.fenvitix.vivoguiadamamae.model;

import java.io.Serializable;

/**
 * A video of a week's content. source is the mp4 URL the play button opens.
 */
public class Video implements Serializable {

    private String id;
    private String title;
    private String description;
    private String source;
    private String imageSmall;
    private String imageMiddle;
    private String bookmarksCount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getImageMiddle() {
        return imageMiddle;
    }

    public String getBookmarksCount() {
        return bookmarksCount;
    }
}
