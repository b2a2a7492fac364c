// Stand-in for Google's place picker (no registry here serves it): build() makes the intent that starts the
// picker app within the given bounds; getPlace() reads the place back from the picker's result intent
// (extras "address", "latitude", "longitude" and, when the place has any, "attributions").
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {
    public static class IntentBuilder {
        private final Intent intent = new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            intent.putExtra("bounds", bounds);
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(intent);
        }
    }

    public static Place getPlace(Context context, final Intent data) {
        return new Place() {
            @Override
            public CharSequence getAddress() {
                return data.getCharSequenceExtra("address");
            }

            @Override
            public LatLng getLatLng() {
                return new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            }

            @Override
            public CharSequence getAttributions() {
                return data.getCharSequenceExtra("attributions");
            }
        };
    }
}
