package com.fenvitix.vivoguiadamamae.ui.adapters;

/**
 * A drawer menu row: its name and a drawable resource id.
 */
public class ItemMenuDrawer {

    private String name;
    private int image;

    public ItemMenuDrawer(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
