// Stand-in for Google's place picker (no registry here serves it): a picked place, as Tab2ClinicInfo reads it.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getAddress();

    LatLng getLatLng();

    CharSequence getAttributions();
}
