package com.fenvitix.vivoguiadamamae.ui.adapters;

import java.io.Serializable;

/**
 * One tutorial page: text, title and a drawable resource id. Serializable so the page fragment can
 * keep it in its arguments.
 */
public class Tutorial implements Serializable {

    private String text;
    private String title;
    private int image;

    public Tutorial(String text, String title, int image) {
        this.text = text;
        this.title = title;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
