/*
 * Holds one trip history row for History_adapter, which reads the getters in getView. Each field
 * is filled through its own setter after construction, and any field left unset stays null. Every
 * value, including cost, rating and date, is a String, so the caller formats it before it is
 * stored.
 */
package com.mirolia.mboda.util;

public class History_dataSet {

    public String getTrip_name() {
        return trip_name;
    }

    private String trip_name;

    public String getImageurl() {
        return imageurl;
    }

    private String imageurl;

    public String getDated() {
        return dated;
    }

    private String dated;

    public String getCost() {
        return cost;
    }

    private String cost;

    public String getDriver_pic_url() {
        return driver_pic_url;
    }

    private String driver_pic_url;

    public String getRide_rating() {
        return ride_rating;
    }

    /**
     * Kept as text, and shown exactly as stored.
     */
    private String ride_rating;

    public void setTrip_name(String trip_name) {
        this.trip_name = trip_name;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setDated(String dated) {
        this.dated = dated;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDriver_pic_url(String driver_pic_url) {
        this.driver_pic_url = driver_pic_url;
    }

    public void setRide_rating(String ride_rating) {
        this.ride_rating = ride_rating;
    }

}
