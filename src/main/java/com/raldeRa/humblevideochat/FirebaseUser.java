/*
 * Plain data holder for a user record: id, online status, gender, location wrapped as MyLocation,
 * and search radius. The combined _onlineGeschlecht key joins status and gender with an
 * underscore, for example "online" and "m" give "online_m". The no-argument constructor leaves
 * every field at its default for later filling through setters.
 */
package com.raldeRa.humblevideochat;

import android.location.Location;

public class FirebaseUser
{
    private String _geschlecht;
    private String _onlineGeschlecht;
    private String _id;
    private MyLocation _standort;
    private String _onlineStatus;
    private int _radius;

    public FirebaseUser(String id, String onlineStatus, String geschlecht, Location standort, int radius)
    {
        _id = id;
        _onlineStatus = onlineStatus;
        _geschlecht = geschlecht;
        _standort = new MyLocation(standort);
        // Computed only in the constructors; setGeschlecht and setOnlineStatus leave this combined
        // key unchanged.
        _onlineGeschlecht = onlineStatus+"_"+geschlecht;
        _radius = radius;
    }

    /**
     * Leaves _standort null and _radius at 0.
     */
    public FirebaseUser(String id, String onlineStatus, String geschlecht)
    {
        _id = id;
        _onlineStatus = onlineStatus;
        _geschlecht = geschlecht;
        _onlineGeschlecht = onlineStatus+"_"+geschlecht;
    }

    public FirebaseUser()
    {

    }

    public void set_radius(int _radius) {
        this._radius = _radius;
    }

    public int get_radius() {
        return _radius;
    }

    public String getOnlineStatus() {
        return _onlineStatus;
    }

    public String getId() {
        return _id;
    }

    public MyLocation getStandort() {
        return _standort;
    }

    public String getGeschlecht() {
        return _geschlecht;
    }

    public String getOnlineGeschlecht() {
        return _onlineGeschlecht;
    }

    public void setGeschlecht(String geschlecht) { _geschlecht = geschlecht; }

    public void setId(String id) { _id = id; }

    public void setStandort(MyLocation _standort) {
        this._standort = _standort;
    }

    public void setOnlineStatus(String _onlineStatus) {
        this._onlineStatus = _onlineStatus;
    }


    public void set_onlineStatus(String onlineStatus) { _onlineGeschlecht = onlineStatus; }
}
