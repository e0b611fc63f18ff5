// A stand-in for the Google Maps SDK, which needs Google's services and can't be had here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom));
    }

    /** Centres on the bounds; without a view size the zoom is left as it was. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The padding argument is unused here.
        return new CameraUpdate(current -> new CameraPosition(bounds.getCenter(), current.zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(current -> new CameraPosition(current.target, zoom));
    }
}
