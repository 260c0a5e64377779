/*
 * Maps 400 to the shared bookmark_400 string and 500 to error_500, and also carries an int
 * position.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.R;

import java.util.HashMap;

public class UnsetMaternityListEvent extends EventBase {


    /**
     * This class only stores and returns the index, so any range rule is up to the code that sets
     * it.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    {
        errors = new HashMap<>();
        errors.put("400", R.string.bookmark_400);
        errors.put("500", R.string.error_500);
    }
}
