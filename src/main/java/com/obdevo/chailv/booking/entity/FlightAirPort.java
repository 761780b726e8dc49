/*
 * Represents one airport row with its codes, names in several forms, city and province. It also
 * holds audit fields for creator, updater, dates, remarks and a delete flag, all as strings with
 * snake_case names and matching getters and setters.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * There is no equals or hashCode here, so two FlightAirPort objects with the same id are different
 * keys in a hash-based set or map.
 */
public class FlightAirPort implements Serializable{
    private static final long serialVersionUID = 5238683197663613637L;
    private String airport;
    /**
     * Field names keep their underscores, and so do the accessors, so bean-property mapping sees
     * names such as airport_ch and city_code as written.
     */
    private String airport_ch;
    private String airport_ename;
    private String airport_name;
    private String city_code;
    private String city_name;
    private String create_by;
    /**
     * create_date and update_date are unparsed strings, so comparing them orders by characters
     * rather than by time unless the format sorts that way.
     */
    private String create_date;
    /**
     * del_flag is a string, so whether a row counts as deleted depends on how callers read its
     * text; this class applies no filtering.
     */
    private String del_flag;
    private String ename;
    private String id;
    private String province;
    private String remarks;
    private String update_by;
    private String update_date;

    public String getAirport() {
        return this.airport;
    }

    public String getAirport_ch() {
        return this.airport_ch;
    }

    public String getAirport_ename() {
        return this.airport_ename;
    }

    public String getAirport_name() {
        return this.airport_name;
    }

    public String getCity_code() {
        return this.city_code;
    }

    public String getCity_name() {
        return this.city_name;
    }

    public String getCreate_by() {
        return this.create_by;
    }

    public String getCreate_date() {
        return this.create_date;
    }

    public String getDel_flag() {
        return this.del_flag;
    }

    public String getEname() {
        return this.ename;
    }

    public String getId() {
        return this.id;
    }

    public String getProvince() {
        return this.province;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getUpdate_by() {
        return this.update_by;
    }

    public String getUpdate_date() {
        return this.update_date;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public void setAirport_ch(String airport_ch) {
        this.airport_ch = airport_ch;
    }

    public void setAirport_ename(String airport_ename) {
        this.airport_ename = airport_ename;
    }

    public void setAirport_name(String airport_name) {
        this.airport_name = airport_name;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUpdate_by(String update_by) {
        this.update_by = update_by;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
}
