package com.fenvitix.vivoguiadamamae.model;

import java.util.List;

public class BabyNames {

    private List<NameMeaning> names;

    public List<NameMeaning> getNames() {
        return names;
    }
}
