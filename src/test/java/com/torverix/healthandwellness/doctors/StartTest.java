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
    public void launcherOpensClinicInfoAndAsksForLocation() throws Exception {
        MainActivity activity = App.launchAs("1");
        assertNotNull(App.screen(activity));
        for (int id : App.FIELDS) {
            assertTrue(activity.<EditText>findViewById(id).isShown());
        }
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
