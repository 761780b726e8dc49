/*
 * Groups a hotel's facilities into two lists, one of amuse-facility beans and one of
 * general-facility beans, both null until set and shared by reference with whoever passes them in.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

public class FacilitiesV2Bean implements Serializable{
    
    private static final long serialVersionUID = 7579731448821709550L;
    private List<AmuseFacilitiesBean> amuseFacilities;
    private List<GeneralFacilitiesBean> generalFacilities;

    public List<AmuseFacilitiesBean> getAmuseFacilities() {
        return this.amuseFacilities;
    }

    public List<GeneralFacilitiesBean> getGeneralFacilities() {
        return this.generalFacilities;
    }

    public void setAmuseFacilities(List<AmuseFacilitiesBean> amuseFacilities) {
        this.amuseFacilities = amuseFacilities;
    }

    public void setGeneralFacilities(List<GeneralFacilitiesBean> generalFacilities) {
        this.generalFacilities = generalFacilities;
    }
}
