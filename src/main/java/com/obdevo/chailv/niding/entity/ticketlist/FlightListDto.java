/*
 * Holds one group of flights for a route and date: the origin and destination city, distance, base
 * price, two tax amounts and the list of FlightDetailDto flights in the group. Strings start
 * empty, numbers start at zero and the flight list starts null; each field has a plain getter and
 * setter, and toString prints them all.
 */
package com.obdevo.chailv.niding.entity.ticketlist;

import java.io.Serializable;
import java.util.List;

public class FlightListDto implements Serializable {

    /**
     * The double fields default to 0.0, so an unset tax or price reads as zero rather than as
     * missing.
     */
    private double audletairporttax;

    private double audletfueltax;

    private double baseprice;

    private String date = "";

    private double distance;

    private String dstcity = "";

    /**
     * Null until set, so code that walks the groups has to handle a missing flight list.
     */
    private List<FlightDetailDto> flightdetaillist;

    private String orgcity = "";

    private String srctype = "";

    public double getAudletairporttax() {
        return audletairporttax;
    }

    public void setAudletairporttax(double audletairporttax) {
        this.audletairporttax = audletairporttax;
    }

    public double getAudletfueltax() {
        return audletfueltax;
    }

    public void setAudletfueltax(double audletfueltax) {
        this.audletfueltax = audletfueltax;
    }

    public double getBaseprice() {
        return baseprice;
    }

    public void setBaseprice(double baseprice) {
        this.baseprice = baseprice;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDstcity() {
        return dstcity;
    }

    public void setDstcity(String dstcity) {
        this.dstcity = dstcity;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<FlightDetailDto> getFlightdetaillist() {
        return flightdetaillist;
    }

    public void setFlightdetaillist(List<FlightDetailDto> flightdetaillist) {
        this.flightdetaillist = flightdetaillist;
    }

    public String getOrgcity() {
        return orgcity;
    }

    public void setOrgcity(String orgcity) {
        this.orgcity = orgcity;
    }

    public String getSrctype() {
        return srctype;
    }

    public void setSrctype(String srctype) {
        this.srctype = srctype;
    }

    /**
     * A null flightdetaillist prints as null; otherwise each flight is printed through
     * FlightDetailDto.toString.
     */
    @Override
    public String toString() {
        return "FlightListDto{" +
                "audletairporttax=" + audletairporttax +
                ", audletfueltax=" + audletfueltax +
                ", baseprice=" + baseprice +
                ", date='" + date + '\'' +
                ", distance=" + distance +
                ", dstcity='" + dstcity + '\'' +
                ", flightdetaillist=" + flightdetaillist +
                ", orgcity='" + orgcity + '\'' +
                ", srctype='" + srctype + '\'' +
                '}';
    }
}
