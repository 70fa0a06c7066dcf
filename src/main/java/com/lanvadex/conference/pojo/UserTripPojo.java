/*
 * Holds one travel record as plain mutable fields: a numeric id and seven string values for trip
 * type, vehicle type, ticket number, start and end times, contact mobile and shuttle flag. Nothing
 * is parsed or checked here, so the times and the shuttle value keep whatever text the caller
 * supplies. Being Serializable, an instance can be written with standard Java object
 * serialization, since every field is an int or a String.
 */
package com.lanvadex.conference.pojo;

import java.io.Serializable;

public class UserTripPojo implements Serializable{
    private int id;
    private String triptype;
    private String vehicletype;
    private String ticketnumber;
    private String startdatetime;
    private String enddatetime;
    private String contactmobile;
    private String doshuttle;

    /**
     * Sets all eight fields in the order given; startdatetime and enddatetime are not compared, so
     * an end time before the start time is accepted.
     */
    public UserTripPojo(int id, String triptype, String vehicletype, String ticketnumber, String startdatetime,
                        String enddatetime, String contactmobile, String doshuttle) {
        this.id = id;
        this.triptype = triptype;
        this.vehicletype = vehicletype;
        this.ticketnumber = ticketnumber;
        this.startdatetime = startdatetime;
        this.enddatetime = enddatetime;
        this.contactmobile = contactmobile;
        this.doshuttle = doshuttle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTriptype() {
        return triptype;
    }

    public void setTriptype(String triptype) {
        this.triptype = triptype;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public String getTicketnumber() {
        return ticketnumber;
    }

    public void setTicketnumber(String ticketnumber) {
        this.ticketnumber = ticketnumber;
    }

    public String getStartdatetime() {
        return startdatetime;
    }

    public void setStartdatetime(String startdatetime) {
        this.startdatetime = startdatetime;
    }

    public String getEnddatetime() {
        return enddatetime;
    }

    public void setEnddatetime(String enddatetime) {
        this.enddatetime = enddatetime;
    }

    public String getContactmobile() {
        return contactmobile;
    }

    public void setContactmobile(String contactmobile) {
        this.contactmobile = contactmobile;
    }

    public String getDoshuttle() {
        return doshuttle;
    }

    public void setDoshuttle(String doshuttle) {
        this.doshuttle = doshuttle;
    }

    /**
     * Leaves id at 0 and every string field null until the setters run.
     */
    public UserTripPojo(){}
}
