package com.fenvitix.vivoguiadamamae.model;

/**
 * An item of the maternity bag list. checked is "1" or "0".
 */
public class MaternityItem {

    private String id;
    private String name;
    private String checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
}
