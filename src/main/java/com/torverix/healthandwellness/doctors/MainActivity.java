package com.torverix.healthandwellness.doctors;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

// The app's start: shows the clinic-info screen.
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Tab2ClinicInfo()).commit();
        }
    }
}
