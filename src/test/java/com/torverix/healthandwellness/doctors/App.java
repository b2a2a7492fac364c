package com.torverix.healthandwellness.doctors;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// Starts the app as a user does, signed in and aimed at a clinic portal on this machine.
final class App {
    static void aimAt(int portalPort) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portalPort));
    }

    static void signIn(String email, String doctorId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("email", email).putString("id", doctorId).commit();
    }

    static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torverix.healthandwellness.doctors");
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    static Tab2ClinicInfo screen(MainActivity activity) {
        return (Tab2ClinicInfo) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    // Volley answers on the main looper, which Robolectric keeps paused.
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
