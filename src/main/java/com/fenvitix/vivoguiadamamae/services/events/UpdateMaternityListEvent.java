package com.fenvitix.vivoguiadamamae.services.events;

/**
 * Position and new checked state travel with the request and come back with the result.
 */
public class UpdateMaternityListEvent extends EventBase {

    private int position;
    private boolean checked;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
