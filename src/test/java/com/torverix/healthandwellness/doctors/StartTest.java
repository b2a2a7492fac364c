package com.torverix.healthandwellness.doctors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensClinicInfoAndAsksForLocation() {
        MainActivity activity = App.launch();
        assertNotNull(App.screen(activity));
        for (int id : new int[]{R.id.ET_clinic_name, R.id.ET_clinic_number, R.id.ET_clinic_offers, R.id.ET_fees,
                R.id.ET_clinic_Assistant_name, R.id.ET_clinic_Assistant_phone, R.id.Et_Location}) {
            assertTrue(activity.<EditText>findViewById(id).isShown());
        }
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
