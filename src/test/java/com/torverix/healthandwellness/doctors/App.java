package com.torverix.healthandwellness.doctors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import clinicportal.ClinicPortal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

// Starts the app as a user does, signed in and aimed at a clinic portal on this machine, and acts as the apps
// that the clinic-info screen calls on (the place picker, the image chooser).
final class App {
    static final int[] FIELDS = {R.id.ET_clinic_name, R.id.ET_clinic_number, R.id.ET_clinic_offers, R.id.ET_fees,
            R.id.ET_clinic_Assistant_name, R.id.ET_clinic_Assistant_phone, R.id.Et_Location};

    private static ClinicPortal portal;

    // Signs the doctor in and launches the app, aimed at a clinic portal stand-in in this process.
    static MainActivity launchAs(String doctorId) throws Exception {
        if (portal == null) {
            portal = new ClinicPortal(0);
        }
        aimAt(portal.port());
        signIn("doctor" + doctorId + "@clinic.example", doctorId);
        return launch();
    }

    static void aimAt(int portalPort) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(portalPort));
        System.setProperty("javax.net.ssl.trustStore", ClinicPortal.KEYS.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", ClinicPortal.KEYS_PASSWORD);
    }

    static void signIn(String email, String doctorId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("email", email).putString("id", doctorId).commit();
    }

    // Each launch is a new app process: Robolectric keeps static singletons, but not the main looper tasks they wait on.
    static MainActivity launch() throws Exception {
        for (Class<?> singleton : new Class<?>[]{CustomVolleyRequest.class, Background.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torverix.healthandwellness.doctors");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        ImageView photo = activity.findViewById(R.id.imageView);
        waitFor(() -> photo.getDrawable() != null); // loaded: the clinic's photo, or the error icon where there is none
        return activity;
    }

    static Tab2ClinicInfo screen(MainActivity activity) {
        return (Tab2ClinicInfo) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static Bitmap shown(MainActivity activity, int imageViewId) {
        return ((BitmapDrawable) activity.<ImageView>findViewById(imageViewId).getDrawable()).getBitmap();
    }

    static EditText field(MainActivity activity, int index) {
        return activity.findViewById(FIELDS[index]);
    }

    // Volley answers on the main looper, which Robolectric keeps paused; its ImageLoader answers with a delay.
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    // Answers the request that the screen started last, as the app it asked would.
    static Intent answer(MainActivity activity, Intent result) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    static Intent place(String address, double latitude, double longitude) {
        return new Intent().putExtra("address", address).putExtra("latitude", latitude).putExtra("longitude", longitude);
    }

    static Intent choosePhoto(MainActivity activity, byte[] image) {
        activity.findViewById(R.id.edit_photo1).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.image_browser));
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        return answer(activity, new Intent().setData(uri));
    }

    static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
