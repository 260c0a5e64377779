package com.fenvitix.vivoguiadamamae.model;

import java.util.List;

public class Posts {

    private List<Post> posts;

    public List<Post> getPosts() {
        return posts;
    }
}
