package com.fenvitix.vivoguiadamamae.model;

/**
 * A baby name with its meaning. gender is a GenderEnum server value. Sorts by name.
 */
public class NameMeaning implements Comparable<NameMeaning> {

    private String name;
    private String meaning;
    private String gender;

    public String getName() {
        return name;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getGender() {
        return gender;
    }

    @Override
    public int compareTo(NameMeaning another) {
        return name.compareTo(another.getName());
    }
}
