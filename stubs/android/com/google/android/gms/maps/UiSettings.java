// Stand-in for Google Maps' UiSettings: the switches are only kept.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled, zoomControlsEnabled, compassEnabled, allGesturesEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }
}
