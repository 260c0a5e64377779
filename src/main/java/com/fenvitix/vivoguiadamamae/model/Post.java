package com.fenvitix.vivoguiadamamae.model;

import java.io.Serializable;

/**
 * A blog post.
 */
public class Post implements Serializable {

    private String id;
    private String title;
    private String subtitle;
    private String text;
    private String blogger;
    private String blogName;
    private String blogLink;
    private String imageSmall;
    private String imageMiddle;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public String getBlogger() {
        return blogger;
    }

    public String getBlogName() {
        return blogName;
    }

    public String getBlogLink() {
        return blogLink;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getImageMiddle() {
        return imageMiddle;
    }
}
