/*
 * Immutable latitude and longitude pair supplied by the app; both values are stored as given, with
 * no range check.
 */
package com.galrania.sdk.api;

/**
 * 应用显式传入的位置信息。
 */
public class GalraNiaLocation {
  private final double latitude;
  private final double longitude;

  public GalraNiaLocation(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }
}
