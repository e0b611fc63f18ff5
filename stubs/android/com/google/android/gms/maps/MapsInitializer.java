// A stand-in for the Google Maps SDK, which needs Google's services and can't be had here.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns 0 (ConnectionResult.SUCCESS): nothing to initialize here. */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
