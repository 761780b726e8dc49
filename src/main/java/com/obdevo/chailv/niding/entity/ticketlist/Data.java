/*
 * Holds one flight-list response: the flight groups together with the airline list and the
 * departure and arrival airport lists. Each list is null until set, and toString prints all four.
 */
package com.obdevo.chailv.niding.entity.ticketlist;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable{

    private List<FlightListDto> flightlist;

    /**
     * Unlike the other fields this one is public, so it can be assigned directly as well as
     * through setAirlinelist.
     */
    public List<FlightAirLine> airlinelist;

    private List<FlightAirport> dptairport;

    private List<FlightAirport> arrairport;

    /**
     * Returns the stored list itself, so changes made by the caller are seen here.
     */
    public List<FlightListDto> getFlightlist() {
        return flightlist;
    }

    public void setFlightlist(List<FlightListDto> flightlist) {
        this.flightlist = flightlist;
    }

    public List<FlightAirLine> getAirlinelist() {
        return airlinelist;
    }

    public void setAirlinelist(List<FlightAirLine> airlinelist) {
        this.airlinelist = airlinelist;
    }

    public List<FlightAirport> getDptairport() {
        return dptairport;
    }

    public void setDptairport(List<FlightAirport> dptairport) {
        this.dptairport = dptairport;
    }

    public List<FlightAirport> getArrairport() {
        return arrairport;
    }

    public void setArrairport(List<FlightAirport> arrairport) {
        this.arrairport = arrairport;
    }

    @Override
    public String toString() {
        return "Data{" +
                "airlinelist=" + airlinelist +
                ", flightlist=" + flightlist +
                ", dptairport=" + dptairport +
                ", arrairport=" + arrairport +
                '}';
    }
}
