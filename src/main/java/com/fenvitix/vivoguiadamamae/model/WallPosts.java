package com.fenvitix.vivoguiadamamae.model;

import java.util.List;

public class WallPosts {

    private List<WallPost> posts;

    public List<WallPost> getPosts() {
        return posts;
    }
}
