package com.fenvitix.vivoguiadamamae.model;

import java.util.List;

public class MaternityList {

    private List<MaternityItem> items;

    public List<MaternityItem> getItems() {
        return items;
    }
}
