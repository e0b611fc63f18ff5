// A stand-in for the Google Maps SDK, which needs Google's services and can't be had here.
package com.google.android.gms.maps.model;

/** A marker kept in memory by the stand-in GoogleMap. */
public final class Marker {
    private LatLng position;
    private boolean visible = true;
    private boolean removed = false;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        // Here remove only sets a flag; in the Maps SDK, remove takes the marker off its map.
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
