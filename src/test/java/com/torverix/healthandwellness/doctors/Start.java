package com.torverix.healthandwellness.doctors;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The app's start under Robolectric (README), not a test: opens the clinic-info screen as doctor -Ddoctor.id,
// aimed at the clinic portal stand-in on this machine's port -Dportal.port, and prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        App.aimAt(Integer.getInteger("portal.port", 8080));
        App.signIn(System.getProperty("doctor.email", "doctor@clinic.example"), System.getProperty("doctor.id", "1"));
        MainActivity activity = App.launch();
        for (int id : App.FIELDS) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + activity.<EditText>findViewById(id).getText());
        }
    }
}
