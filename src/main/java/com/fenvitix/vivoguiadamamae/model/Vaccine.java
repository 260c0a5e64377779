package com.fenvitix.vivoguiadamamae.model;

public class Vaccine {

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
