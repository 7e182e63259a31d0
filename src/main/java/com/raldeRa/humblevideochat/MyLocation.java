/*
 * Holds a longitude and latitude pair, copied from an android Location or set one value at a time.
 * An instance from the no-argument constructor starts at 0.0 for both.
 */
package com.raldeRa.humblevideochat;

import android.location.Location;

public class MyLocation {
   private double _longitude;
   private double _latitude;

   public MyLocation() {
   }

   public MyLocation(Location location) {
      _longitude = location.getLongitude();
      _latitude = location.getLatitude();
   }

   public double getLongitude() {
      return _longitude;
   }

   public double getLatitude() {
      return _latitude;
   }

   /**
    * The Double is auto-unboxed, so passing null throws NullPointerException.
    */
   public void setLongitude(Double longitude) {
      this._longitude = longitude;
   }

   public void setLatitude(Double latitude) {
      this._latitude = latitude;
   }

}
