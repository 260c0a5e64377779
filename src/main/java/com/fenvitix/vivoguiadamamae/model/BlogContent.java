package com.fenvitix.vivoguiadamamae.model;

import java.util.List;

public class BlogContent {

    private String teaser;
    private List<Post> posts;

    public String getTeaser() {
        return teaser;
    }

    public List<Post> getPosts() {
        return posts;
    }
}
