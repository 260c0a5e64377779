package com.fenvitix.vivoguiadamamae.model;

/**
 * The baby's gender, in R.array.gender order.
 */
public enum GenderEnum {
    MENINO("menino"),
    MENINA("menina");

    private String serverValue;

    GenderEnum(String serverValue) {
        this.serverValue = serverValue;
    }

    public String getServerValue() {
        return serverValue;
    }
}
