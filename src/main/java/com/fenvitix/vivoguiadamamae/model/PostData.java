package com.fenvitix.vivoguiadamamae.model;

import java.util.List;

/**
 * One wall post with its comments. date is dd-MM-yyyy HH:mm:ss, as in Comment.
 */
public class PostData {

    private String title;
    private String text;
    private String author;
    private String date;
    private List<Comment> comments;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
