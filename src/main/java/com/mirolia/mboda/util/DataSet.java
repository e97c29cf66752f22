/*
 * Plain mutable holder for one booking row, filled by setters and read by Adapter_Booking. The
 * string fields start null and dated starts at 0 until set.
 */
package com.mirolia.mboda.util;

/**
 * One booked ride: the passenger's name and phone, the map and profile pictures, the date and
 * the booked details.
 */
public class DataSet {
    private String name, map, profile, phone, bookedDetails;
    /**
     * Kept as an int; Adapter_Booking shows it with String.valueOf, so it appears as bare digits.
     */
    private int dated;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDated() {
        return dated;
    }

    public void setDated(int dated) {
        this.dated = dated;
    }

    public String getBookedDetails() {
        return bookedDetails;
    }

    public void setBookedDetails(String bookedDetails) {
        this.bookedDetails = bookedDetails;
    }
}
