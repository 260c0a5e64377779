package com.fenvitix.vivoguiadamamae.model;

import java.io.Serializable;

/**
 * A wall post as listed. owner: written by this user; erasable: it may still be deleted.
 */
public class WallPost implements Serializable {

    private String id;
    private String title;
    private boolean owner;
    private boolean erasable;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isErasable() {
        return erasable;
    }
}
