package com.fenvitix.vivoguiadamamae.model;

/**
 * A comment of a wall post. date is dd-MM-yyyy HH:mm:ss; owner: written by this user.
 */
public class Comment {

    private String id;
    private String text;
    private String author;
    private String date;
    private boolean owner;

    public Comment(String text, String author, String date) {
        this.text = text;
        this.author = author;
        this.date = date;
    }

    public String getId() {
        return id;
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

    public boolean isOwner() {
        return owner;
    }
}
