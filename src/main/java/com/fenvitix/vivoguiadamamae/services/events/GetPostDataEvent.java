/*
 * Carries one PostData model beside the inherited success flag and message. There is no errors
 * map.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.model.PostData;

public class GetPostDataEvent extends EventBase {
    private PostData postData;

    public PostData getPostData() {
        return postData;
    }

    public void setPostData(PostData postData) {
        this.postData = postData;
    }
}
