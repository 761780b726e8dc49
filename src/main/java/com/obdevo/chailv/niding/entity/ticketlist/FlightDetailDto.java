/*
 * Holds one flight in the list results: times, airports and cities at both ends, flight number,
 * airline name and image address, plane type, taxes, stop count, the flight's seat options and its
 * lowest price. Every String field starts empty rather than null, while seatitemlist starts null,
 * and each field has a plain getter and setter. PlanListAdapter reads the times, airport names,
 * airline, flight number, plane type, minimum price and image address to fill its rows, and the
 * seat options are the SeatItemDto type that PlanItemAdapter displays. toString lists every field.
 */
package com.obdevo.chailv.niding.entity.ticketlist;

import java.io.Serializable;
import java.util.List;

public class FlightDetailDto implements Serializable {

    /**
     * String fields start empty, so their getters return empty text rather than null unless a
     * setter or parser stores null.
     */
    private String flighttime = "";
    /**
     * Airport tax and fuel tax are doubles that read 0.0 when unset, while minprice is a string;
     * nothing in this class combines them.
     */
    private double airporttax;
    /**
     * Time values such as arrimodifytime and arritime are plain strings; nothing in this class
     * parses or compares them.
     */
    private String arrimodifytime = "";
    private String arritime = "";
    /**
     * Primitive flag that reads false when it was never set.
     */
    private boolean codeshare;
    private String depmodifytime = "";
    private String deptime = "";
    private String arrairportcode = "";
    private String arrairportname = "";
    private String arrcityname = "";
    private String arrcitycode = "";
    private String dstjetquay = "";
    private String flightno = "";
    private String airplanename = "";
    /**
     * PlanListAdapter passes this value to its image loader as the address to load.
     */
    private String airplaneimgaddr = "";
    private double fueltax;
    private boolean iselectronicticket;
    private String link = "";
    private String meal = "";
    private String dptairportname = "";
    private String dptairportcode = "";
    private String dptcityname = "";
    private String dptcitycode = "";
    private String orgjetquay = "";
    private String planetype = "";
    /**
     * Primitive count that reads 0 when it was never set.
     */
    private int stopnum;
    /**
     * Unlike the string fields, this list is not initialised, so it stays null until a setter or
     * parser fills it.
     */
    private List<SeatItemDto> seatitemlist;
    /**
     * Kept as a string; PlanListAdapter shows it after a currency sign without reformatting, so
     * "680" displays as the sign followed by 680.
     */
    private String minprice = "";
    private String sharenum = "";

    public String getFlighttime() {
        return flighttime;
    }

    public void setFlighttime(String flighttime) {
        this.flighttime = flighttime;
    }

    public double getAirporttax() {
        return airporttax;
    }

    public void setAirporttax(double airporttax) {
        this.airporttax = airporttax;
    }

    public String getArrimodifytime() {
        return arrimodifytime;
    }

    public void setArrimodifytime(String arrimodifytime) {
        this.arrimodifytime = arrimodifytime;
    }

    public String getArritime() {
        return arritime;
    }

    public void setArritime(String arritime) {
        this.arritime = arritime;
    }

    public boolean isCodeshare() {
        return codeshare;
    }

    public void setCodeshare(boolean codeshare) {
        this.codeshare = codeshare;
    }

    public String getDepmodifytime() {
        return depmodifytime;
    }

    public void setDepmodifytime(String depmodifytime) {
        this.depmodifytime = depmodifytime;
    }

    public String getDeptime() {
        return deptime;
    }

    public void setDeptime(String deptime) {
        this.deptime = deptime;
    }

    public String getArrairportcode() {
        return arrairportcode;
    }

    public void setArrairportcode(String arrairportcode) {
        this.arrairportcode = arrairportcode;
    }

    public String getArrairportname() {
        return arrairportname;
    }

    public void setArrairportname(String arrairportname) {
        this.arrairportname = arrairportname;
    }

    public String getArrcityname() {
        return arrcityname;
    }

    public void setArrcityname(String arrcityname) {
        this.arrcityname = arrcityname;
    }

    public String getArrcitycode() {
        return arrcitycode;
    }

    public void setArrcitycode(String arrcitycode) {
        this.arrcitycode = arrcitycode;
    }

    public String getDstjetquay() {
        return dstjetquay;
    }

    public void setDstjetquay(String dstjetquay) {
        this.dstjetquay = dstjetquay;
    }

    public String getFlightno() {
        return flightno;
    }

    public void setFlightno(String flightno) {
        this.flightno = flightno;
    }

    public String getAirplanename() {
        return airplanename;
    }

    public void setAirplanename(String airplanename) {
        this.airplanename = airplanename;
    }

    /**
     * Returns the image address that PlanListAdapter hands to its loader; an empty string by
     * default.
     */
    public String getAirplaneimgaddr() {
        return airplaneimgaddr;
    }

    public void setAirplaneimgaddr(String airplaneimgaddr) {
        this.airplaneimgaddr = airplaneimgaddr;
    }

    public double getFueltax() {
        return fueltax;
    }

    public void setFueltax(double fueltax) {
        this.fueltax = fueltax;
    }

    /**
     * Getter for iselectronicticket; it returns false until the flag is set.
     */
    public boolean iselectronicticket() {
        return iselectronicticket;
    }

    public void setIselectronicticket(boolean iselectronicticket) {
        this.iselectronicticket = iselectronicticket;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public String getDptairportname() {
        return dptairportname;
    }

    public void setDptairportname(String dptairportname) {
        this.dptairportname = dptairportname;
    }

    public String getDptairportcode() {
        return dptairportcode;
    }

    public void setDptairportcode(String dptairportcode) {
        this.dptairportcode = dptairportcode;
    }

    public String getDptcityname() {
        return dptcityname;
    }

    public void setDptcityname(String dptcityname) {
        this.dptcityname = dptcityname;
    }

    public String getDptcitycode() {
        return dptcitycode;
    }

    public void setDptcitycode(String dptcitycode) {
        this.dptcitycode = dptcitycode;
    }

    public String getOrgjetquay() {
        return orgjetquay;
    }

    public void setOrgjetquay(String orgjetquay) {
        this.orgjetquay = orgjetquay;
    }

    public String getPlanetype() {
        return planetype;
    }

    public void setPlanetype(String planetype) {
        this.planetype = planetype;
    }

    /**
     * Returns the stored list itself, not a copy, and null if it was never set.
     */
    public List<SeatItemDto> getSeatitemlist() {
        return seatitemlist;
    }

    public void setSeatitemlist(List<SeatItemDto> seatitemlist) {
        this.seatitemlist = seatitemlist;
    }

    /**
     * Returns the string as stored; with the empty default, PlanListAdapter shows only the
     * currency sign.
     */
    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public String getSharenum() {
        return sharenum;
    }

    public void setSharenum(String sharenum) {
        this.sharenum = sharenum;
    }


    /**
     * Reads 0 when the stop count was never set.
     */
    public int getStopnum() {
        return stopnum;
    }

    public void setStopnum(int stopnum) {
        this.stopnum = stopnum;
    }

    /**
     * Prints every field, with strings in single quotes; a null seatitemlist prints as null, and
     * otherwise each seat item is printed through its own toString.
     */
    @Override
    public String toString() {
        return "FlightDetailDto{" +
                "flighttime='" + flighttime + '\'' +
                ", airporttax=" + airporttax +
                ", arrimodifytime='" + arrimodifytime + '\'' +
                ", arritime='" + arritime + '\'' +
                ", codeshare=" + codeshare +
                ", depmodifytime='" + depmodifytime + '\'' +
                ", deptime='" + deptime + '\'' +
                ", arrairportcode='" + arrairportcode + '\'' +
                ", arrairportname='" + arrairportname + '\'' +
                ", arrcityname='" + arrcityname + '\'' +
                ", arrcitycode='" + arrcitycode + '\'' +
                ", dstjetquay='" + dstjetquay + '\'' +
                ", flightno='" + flightno + '\'' +
                ", airplanename='" + airplanename + '\'' +
                ", airplaneimgaddr='" + airplaneimgaddr + '\'' +
                ", fueltax=" + fueltax +
                ", iselectronicticket=" + iselectronicticket +
                ", link='" + link + '\'' +
                ", meal='" + meal + '\'' +
                ", dptairportname='" + dptairportname + '\'' +
                ", dptairportcode='" + dptairportcode + '\'' +
                ", dptcityname='" + dptcityname + '\'' +
                ", dptcitycode='" + dptcitycode + '\'' +
                ", orgjetquay='" + orgjetquay + '\'' +
                ", planetype='" + planetype + '\'' +
                ", seatitemlist=" + seatitemlist +
                ", minprice='" + minprice + '\'' +
                ", sharenum='" + sharenum + '\'' +
                ", stopnum=" + stopnum +
                '}';
    }
}
