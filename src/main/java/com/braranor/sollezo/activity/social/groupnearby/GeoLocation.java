/*
 * Plain data holder pairing a latitude and a longitude with a long timestamp. Each is read and
 * written through its own getter and setter, and each stays zero until it is set.
 */
package com.braranor.sollezo.activity.social.groupnearby;

public class GeoLocation
{
    private double latitude;
    private double longitude;
    private long timestamp;

    public double getLatitude()
    {
        return latitude;
    }
    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }
    public double getLongitude()
    {
        return longitude;
    }
    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }



}
