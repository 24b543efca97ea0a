/*
 * Holds one place as a serializable record: the owner's user id, name, vicinity, coordinates,
 * description, reference, remark and a flag for the device's current location. Coordinates,
 * description, remark and the flag are public fields, so direct writes and setters reach the same
 * values. The reference can only be set, and the remark has no accessors. Every field is a
 * primitive or a String, so default Java serialization covers the whole object.
 */
package com.braranor.sollezo.activity.map;

import java.io.Serializable;

public class UserLocation implements Serializable {
    private long userId;
    private String name;
    private String vicinity;
    public double latitude;
    public double longitude;
    public String description;
    private String reference;
    public String remark;
    /**
     * Read by the list adapter: a current entry keeps its own name on row 0 and hides its
     * description.
     */
    public boolean current = false;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    @Override
    public String toString() {
        // Includes id, name, coordinates, description, vicinity and reference, but not remark or
        // current.
        return "UserLocation{" +
                "id=" + userId +
                ", name='" + name + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", description='" + description + '\'' +
                ", vicinity=" + vicinity + '\'' +
                ", reference='" + reference + '}';
    }
}
