// A stand-in for the Google Maps SDK, which needs Google's services and can't be had here.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private boolean useViewLifecycleInFragment = false;

    public GoogleMapOptions useViewLifecycleInFragment(boolean useViewLifecycleInFragment) {
        this.useViewLifecycleInFragment = useViewLifecycleInFragment;
        return this;
    }

    public Boolean getUseViewLifecycleInFragment() {
        return useViewLifecycleInFragment;
    }
}
