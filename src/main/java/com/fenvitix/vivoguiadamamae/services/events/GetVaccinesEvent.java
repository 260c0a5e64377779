/*
 * Carries the Vaccines model beside the inherited status. Without an errors map, messages fall
 * back to generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.model.Vaccines;

public class GetVaccinesEvent extends EventBase {
    private Vaccines vaccines;

    public Vaccines getVaccines() {
        return vaccines;
    }

    public void setVaccines(Vaccines vaccines) {
        this.vaccines = vaccines;
    }
}
