/*
 * Carries a BabyNames model beside the inherited status. With no errors map, every message other
 * than 403 gets generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.model.BabyNames;

public class GetBabyNamesEvent extends EventBase {
    private BabyNames babyNames;

    public BabyNames getBabyNames() {
        return babyNames;
    }

    public void setBabyNames(BabyNames babyNames) {
        this.babyNames = babyNames;
    }

}
