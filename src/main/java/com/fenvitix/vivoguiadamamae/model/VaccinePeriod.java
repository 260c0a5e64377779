package com.fenvitix.vivoguiadamamae.model;

import java.util.List;

public class VaccinePeriod {

    private String period;
    private List<Vaccine> vaccines;

    public String getPeriod() {
        return period;
    }

    public List<Vaccine> getVaccines() {
        return vaccines;
    }
}
