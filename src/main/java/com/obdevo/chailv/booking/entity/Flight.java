/*
 * Carries one flight result as a serializable bean: airline and flight numbers, departure and
 * arrival cities, ports and terminals, times, plane details, per-passenger-type airport and fuel
 * charges, stop descriptions, a cabin list and the supplier that offered it. Most values,
 * including prices, times and rates, are kept as text, so any arithmetic or comparison needs
 * parsing outside this class. Each field has a plain getter and setter. The nested StopDesc type
 * holds one stop, and toString reports only the two depth-path fields.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;
import java.util.List;

public class Flight implements Serializable{

    /**
     * Fixed serialization identifier; keeping it unchanged lets streams written earlier still be
     * read after compatible changes such as adding a field.
     */
    private static final long serialVersionUID = 8000733084415245793L;
    private String airline;
    private String airlineName;
    private String flightShorterForm;
    private String flightNum;
    private String meal;
    private String takeOffTime;
    private String landingTime;
    private String takeOffTerminal;
    private String toTerminal;

    private String planeType;
    /**
     * priceFare is text like the charges below, so totals combining it with airport and fuel
     * charges must parse each string first.
     */
    private String priceFare;
    /**
     * takeOffCity and toCity are kept apart from takeOffCityName and toCityName below; setting one
     * does not fill the other.
     */
    private String takeOffCity;
    private String toCity;
    /**
     * Airport and fuel charges come in adult, child and baby pairs, each a string with no unit or
     * format enforced here.
     */
    private String adultAirportPrice;
    private String adultFuelPrice;
    private String babyAirportPrice;
    private String babyFuelPrice;
    private String stops;
    private String cabinName;
    private String childAirportPrice;
    private String childFuelPrice;
    /**
     * The supplier is held by reference and is null until set.
     */
    private Supplier supplier;
    /**
     * lowestPrice is a flag, not an amount; its getter follows the boolean is-prefix form,
     * isLowestPrice.
     */
    private boolean lowestPrice;
    /**
     * stopDesc is null until set, and nothing here checks its size against the stops text.
     */
    private List<StopDesc> stopDesc;
    private String takeOffCityName;
    private String toCityName;

    /**
     * The cabin list is held by reference; getFlightCabins returns this same list, so edits
     * through it change the flight.
     */
    private List<FlightCabin> flightCabins;

    /**
     * queryDate is the only long field; it is stored as given with no unit checked, and reads as 0
     * when never set.
     */
    private long queryDate;
    /**
     * flightTime, flightDate and takeOffTime are separate strings; nothing here derives one from
     * another or checks that they agree.
     */
    private String flightTime;
    private String flightDate;
    private String planeTypeDesc;
    private String planeSize;

    /**
     * seating, planeSize and planeTypeDesc are free text with no link enforced to planeType.
     */
    private String seating;

    /**
     * shareFlag, shareFlightNum and shareFlightName are independent strings; no code here makes
     * the number or name depend on the flag.
     */
    private String shareFlag;
    private String shareFlightNum;
    private String shareFlightName;

    private String specialFlag;
    /**
     * punctualityRate is text, stored without any range or format check.
     */
    private String punctualityRate;

    private String landingPort;
    private String landingPortName;
    private String takeOffPort;
    /**
     * The field is spelled takeOffPortname with a lowercase n, unlike landingPortName; its getter
     * and setter copy that spelling, so bean-property mapping uses takeOffPortname.
     */
    private String takeOffPortname;

    /**
     * The two depth-path fields are the only values that appear in toString.
     */
    private String fromDepthPath;
    private String toDepthPath;


    public String getTakeOffPortname() {
        return takeOffPortname;
    }

    public void setTakeOffPortname(String takeOffPortname) {
        this.takeOffPortname = takeOffPortname;
    }


    public String getLandingPortName() {
        return landingPortName;
    }

    public void setLandingPortName(String landingPortName) {
        this.landingPortName = landingPortName;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getFlightShorterForm() {
        return flightShorterForm;
    }

    public void setFlightShorterForm(String flightShorterForm) {
        this.flightShorterForm = flightShorterForm;
    }

    public String getFlightNum() {
        return flightNum;
    }

    public void setFlightNum(String flightNum) {
        this.flightNum = flightNum;
    }

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    public String getTakeOffTime() {
        return takeOffTime;
    }

    public void setTakeOffTime(String takeOffTime) {
        this.takeOffTime = takeOffTime;
    }

    public String getLandingTime() {
        return landingTime;
    }

    public void setLandingTime(String landingTime) {
        this.landingTime = landingTime;
    }

    public String getTakeOffTerminal() {
        return takeOffTerminal;
    }

    public void setTakeOffTerminal(String takeOffTerminal) {
        this.takeOffTerminal = takeOffTerminal;
    }

    public String getToTerminal() {
        return toTerminal;
    }

    public void setToTerminal(String toTerminal) {
        this.toTerminal = toTerminal;
    }

    public String getPlaneType() {
        return planeType;
    }

    public void setPlaneType(String planeType) {
        this.planeType = planeType;
    }

    public String getPriceFare() {
        return priceFare;
    }

    public void setPriceFare(String priceFare) {
        this.priceFare = priceFare;
    }

    public String getTakeOffCity() {
        return takeOffCity;
    }

    public void setTakeOffCity(String takeOffCity) {
        this.takeOffCity = takeOffCity;
    }

    public String getToCity() {
        return toCity;
    }

    public void setToCity(String toCity) {
        this.toCity = toCity;
    }

    public String getAdultAirportPrice() {
        return adultAirportPrice;
    }

    public void setAdultAirportPrice(String adultAirportPrice) {
        this.adultAirportPrice = adultAirportPrice;
    }

    public String getAdultFuelPrice() {
        return adultFuelPrice;
    }

    public void setAdultFuelPrice(String adultFuelPrice) {
        this.adultFuelPrice = adultFuelPrice;
    }

    public String getBabyAirportPrice() {
        return babyAirportPrice;
    }

    public void setBabyAirportPrice(String babyAirportPrice) {
        this.babyAirportPrice = babyAirportPrice;
    }

    public String getBabyFuelPrice() {
        return babyFuelPrice;
    }

    public void setBabyFuelPrice(String babyFuelPrice) {
        this.babyFuelPrice = babyFuelPrice;
    }

    public String getStops() {
        return stops;
    }

    public void setStops(String stops) {
        this.stops = stops;
    }

    public String getCabinName() {
        return cabinName;
    }

    public void setCabinName(String cabinName) {
        this.cabinName = cabinName;
    }

    public String getChildAirportPrice() {
        return childAirportPrice;
    }

    public void setChildAirportPrice(String childAirportPrice) {
        this.childAirportPrice = childAirportPrice;
    }

    public String getChildFuelPrice() {
        return childFuelPrice;
    }

    public void setChildFuelPrice(String childFuelPrice) {
        this.childFuelPrice = childFuelPrice;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public boolean isLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(boolean lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public List<StopDesc> getStopDesc() {
        return stopDesc;
    }

    public void setStopDesc(List<StopDesc> stopDesc) {
        this.stopDesc = stopDesc;
    }

    public String getTakeOffCityName() {
        return takeOffCityName;
    }

    public void setTakeOffCityName(String takeOffCityName) {
        this.takeOffCityName = takeOffCityName;
    }

    public String getToCityName() {
        return toCityName;
    }

    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }

    public List<FlightCabin> getFlightCabins() {
        return flightCabins;
    }

    public void setFlightCabins(List<FlightCabin> flightCabins) {
        this.flightCabins = flightCabins;
    }


    public long getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(long queryDate) {
        this.queryDate = queryDate;
    }

    public String getFlightTime() {
        return flightTime;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getSeating() {
        return seating;
    }

    public void setSeating(String seating) {
        this.seating = seating;
    }

    public String getPlaneTypeDesc() {
        return planeTypeDesc;
    }

    public void setPlaneTypeDesc(String planeTypeDesc) {
        this.planeTypeDesc = planeTypeDesc;
    }

    public String getPlaneSize() {
        return planeSize;
    }

    public void setPlaneSize(String planeSize) {
        this.planeSize = planeSize;
    }

    public String getShareFlightNum() {
        return shareFlightNum;
    }

    public void setShareFlightNum(String shareFlightNum) {
        this.shareFlightNum = shareFlightNum;
    }

    /**
     * Reads flightImg, which is declared further down the class; Java lets members use a field
     * declared later in the body, so the order has no effect.
     */
    public String getFlightImg() {
        return flightImg;
    }

    public void setFlightImg(String flightImg) {
        this.flightImg = flightImg;
    }

    public String getShareFlightName() {
        return shareFlightName;
    }

    public void setShareFlightName(String shareFlightName) {
        this.shareFlightName = shareFlightName;
    }

    public String getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public String getPunctualityRate() {
        return punctualityRate;
    }

    public void setPunctualityRate(String punctualityRate) {
        this.punctualityRate = punctualityRate;
    }

    public String getLandingPort() {
        return landingPort;
    }

    public void setLandingPort(String landingPort) {
        this.landingPort = landingPort;
    }

    public String getTakeOffPort() {
        return takeOffPort;
    }

    public void setTakeOffPort(String takeOffPort) {
        this.takeOffPort = takeOffPort;
    }

    /**
     * flightImg is null until setFlightImg runs, like the other object fields.
     */
    private String flightImg;

    public String getFromDepthPath() {
        return fromDepthPath;
    }

    public void setFromDepthPath(String fromDepthPath) {
        this.fromDepthPath = fromDepthPath;
    }

    public String getToDepthPath() {
        return toDepthPath;
    }

    public void setToDepthPath(String toDepthPath) {
        this.toDepthPath = toDepthPath;
    }

    /**
     * StopDesc is static nested, so it is created without any Flight instance and serializes on
     * its own; it holds a stop's name, with start and end as text.
     */
    public static class StopDesc implements Serializable{

        private static final long serialVersionUID = 5382570574141123274L;

        private String end;
        private String name;
        private String start;

        public String getEnd() {
            return this.end;
        }

        public String getName() {
            return this.name;
        }

        public String getStart() {
            return this.start;
        }

        /**
         * Setters in StopDesc assign directly, with no check that start and end are present or
         * ordered.
         */
        public void setEnd(String end) {
            this.end = end;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStart(String start) {
            this.start = start;
        }
    }

    @Override
    public String toString() {
        // Builds Flight{toDepthPath='…', fromDepthPath='…'} from just those two fields and prints
        // null as the word null; for example, toDepthPath "A/B" with fromDepthPath unset gives
        // Flight{toDepthPath='A/B', fromDepthPath='null'}.
        return "Flight{" +
                "toDepthPath='" + toDepthPath + '\'' +
                ", fromDepthPath='" + fromDepthPath + '\'' +
                '}';
    }
}
