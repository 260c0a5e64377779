package com.fenvitix.vivoguiadamamae.model;

/**
 * One entry of WeekContent.getInfo(); the header reads entries 0, 1, 2 as info, size, measure.
 */
public class WeekInfo {

    private String info;

    public String getInfo() {
        return info;
    }
}
