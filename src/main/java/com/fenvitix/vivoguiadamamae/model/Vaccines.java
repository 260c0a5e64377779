package com.fenvitix.vivoguiadamamae.model;

import java.util.List;

public class Vaccines {

    private List<VaccinePeriod> periods;

    public List<VaccinePeriod> getPeriods() {
        return periods;
    }
}
