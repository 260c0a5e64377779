/*
 * Carries the WallPosts model beside the inherited status. Without an errors map, messages fall
 * back to generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.model.WallPosts;

public class GetWallPostsEvent extends EventBase {
    private WallPosts wallPosts;

    public WallPosts getWallPosts() {
        return wallPosts;
    }

    public void setWallPosts(WallPosts wallPosts) {
        this.wallPosts = wallPosts;
    }

}
