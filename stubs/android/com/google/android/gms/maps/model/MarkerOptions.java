// A stand-in for the Google Maps SDK, which needs Google's services and can't be had here.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        // A null position is stored here, while the Maps SDK throws IllegalArgumentException for
        // it.
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
