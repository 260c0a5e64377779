/*
 * Carries a Posts model beside the inherited success flag and message. It has no errors map.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.model.Posts;

public class GetBlogPostsEvent extends EventBase {

    private Posts posts;

    public Posts getPosts() {
        return posts;
    }

    public void setPosts(Posts posts) {
        this.posts = posts;
    }
}
