package com.torverix.healthandwellness.doctors.Authorization;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// The signed-in doctor, as kept in the app's SharedPreferences.
public class PreferenceHelper {
    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Volley refuses null form values, so an absent value reads as an empty string.
    public String getEmail() {
        return preferences.getString("email", "");
    }

    public String getId() {
        return preferences.getString("id", "");
    }
}
