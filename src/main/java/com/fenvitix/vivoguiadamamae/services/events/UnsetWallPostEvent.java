package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.R;

import java.util.HashMap;

public class UnsetWallPostEvent extends EventBase {


    {
        // Runs for each event, so every event reads its own class's map.
        errors = new HashMap<String, Integer>();
        errors.put("400", R.string.bookmark_400);
        errors.put("500", R.string.error_500);
    }

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
