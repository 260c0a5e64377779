/*
 * Carries the MaternityList model beside the inherited status. With no errors map, failures other
 * than 403 show generic_error.
 */
package com.fenvitix.vivoguiadamamae.services.events;

import com.fenvitix.vivoguiadamamae.model.MaternityList;

public class GetMaternityListEvent extends EventBase {
    private MaternityList maternityList;

    public MaternityList getMaternityList() {
        return maternityList;
    }

    public void setMaternityList(MaternityList maternityList) {
        this.maternityList = maternityList;
    }
}
