package com.torverix.healthandwellness.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

// The device side of the clinic-info screen: editing, the place picker, the photo chooser and permission answers.
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    @Test
    public void editUnlocksAllFields() throws Exception {
        MainActivity activity = App.launchAs("4");
        activity.findViewById(R.id.edit).performClick();
        for (int i = 0; i < App.FIELDS.length; i++) {
            assertTrue(App.field(activity, i).isEnabled());
        }
    }

    @Test
    public void pickedPlaceFillsLocationAndAttributions() throws Exception {
        MainActivity activity = App.launchAs("4");
        activity.findViewById(R.id.im_Location).performClick();
        Intent picker = App.answer(activity, App.place("أم درمان", 15.64, 32.48).putExtra("attributions", "خرائط"));
        assertEquals(new LatLngBounds(new LatLng(15.38, 32.281), new LatLng(15.854, 32.783)),
                (LatLngBounds) picker.getParcelableExtra("bounds"));
        assertEquals("أم درمان", App.field(activity, 6).getText().toString());
        assertEquals(15.64, App.screen(activity).glatitude, 0);
        assertEquals(32.48, App.screen(activity).glongitude, 0);
        WebView attributions = activity.findViewById(R.id.wvAttribution);
        assertEquals("خرائط", shadowOf(attributions).getLastLoadData().data);

        activity.findViewById(R.id.Et_Location).performClick();
        picker = App.answer(activity, App.place("بحري", 15.65, 32.55));
        assertTrue(picker.hasExtra("bounds"));
        assertEquals("بحري", App.field(activity, 6).getText().toString());
        assertEquals("no attribution", shadowOf(attributions).getLastLoadData().data);
    }

    @Test
    public void chosenPhotoShowsWithItsSaveButton() throws Exception {
        MainActivity activity = App.launchAs("5");
        Drawable errorIcon = activity.<ImageView>findViewById(R.id.imageView).getDrawable();
        Intent chooser = App.choosePhoto(activity, App.jpeg(30, 20));
        assertTrue(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_photo).getVisibility());
        assertNotSame(errorIcon, activity.<ImageView>findViewById(R.id.imageView).getDrawable());
        assertSame(App.shown(activity, R.id.imageView), App.shown(activity, R.id.previewImage1));
    }

    @Test
    public void permissionAnswers() throws Exception {
        MainActivity activity = App.launchAs("6");
        ShadowActivity.PermissionsRequest location = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(location.requestCode, location.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("يتطلب هذا التطبيق منح أذونات الموقع", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).getNextStartedActivityForResult(); // the location request, answered above

        String[] camera = {android.Manifest.permission.CAMERA};
        App.screen(activity).onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("camera permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        App.screen(activity).onRequestPermissionsResult(100, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("camera permission granted", ShadowToast.getTextOfLatestToast());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, App.answer(activity, new Intent().putExtra("data", photo)).getAction());
        assertSame(photo, App.shown(activity, R.id.imageView));
    }
}
