package com.torverix.healthandwellness.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Loading, saving and uploading through the clinic portal stand-in; each test signs in a doctor of its own.
@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    private static final String[] CLINIC = {"عيادة النيل", "0912345678", "كشف عام", "150", "سارة", "0998765432"};

    private static void fill(MainActivity activity, String offers) {
        activity.findViewById(R.id.edit).performClick();
        for (int i = 0; i < CLINIC.length; i++) {
            App.field(activity, i).setText(i == 2 ? offers : CLINIC[i]);
        }
    }

    private static void fillAndPick(MainActivity activity, String offers) {
        fill(activity, offers);
        activity.findViewById(R.id.im_Location).performClick();
        App.answer(activity, App.place("الخرطوم، شارع النيل", 15.61, 32.53));
    }

    private static boolean toasted(String text) throws InterruptedException {
        return App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedClinicLoadsLockedWithItsCoordinates() throws Exception {
        MainActivity activity = App.launchAs("2");
        fillAndPick(activity, CLINIC[2]);
        activity.findViewById(R.id.BT_save).performClick();
        assertTrue(toasted("تم حفظ بيانات العيادة"));
        assertFalse(App.field(activity, 0).isEnabled());

        MainActivity again = App.launchAs("2");
        for (int i = 0; i < CLINIC.length; i++) {
            assertEquals(CLINIC[i], App.field(again, i).getText().toString());
        }
        assertEquals("الخرطوم، شارع النيل", App.field(again, 6).getText().toString());
        for (int i = 0; i < App.FIELDS.length; i++) {
            assertFalse(App.field(again, i).isEnabled());
        }
        assertEquals(15.61, App.screen(again).glatitude, 0);
        assertEquals(32.53, App.screen(again).glongitude, 0);
    }

    @Test
    public void clinicWithNoProfileSavesWithNoPlacePicked() throws Exception {
        MainActivity activity = App.launchAs("7"); // nothing loaded, and the location typed in
        fill(activity, CLINIC[2]);
        App.field(activity, 6).setText("بحري");
        activity.findViewById(R.id.BT_save).performClick();
        assertTrue(toasted("تم حفظ بيانات العيادة"));
        assertEquals("بحري", App.field(App.launchAs("7"), 6).getText().toString());
    }

    @Test
    public void uploadedPhotoLoadsFromThePhotoFolder() throws Exception {
        MainActivity activity = App.launchAs("3");
        App.choosePhoto(activity, App.jpeg(30, 20));
        Bitmap chosen = App.shown(activity, R.id.imageView);
        activity.findViewById(R.id.save_photo).performClick();
        assertTrue(toasted("تم رفع الصورة"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.save_photo).getVisibility());

        Bitmap loaded = App.shown(App.launchAs("3"), R.id.imageView);
        assertEquals(chosen.getWidth() + "x" + chosen.getHeight(), loaded.getWidth() + "x" + loaded.getHeight());
    }

    @Test
    public void refusedSavesAndUploads() throws Exception {
        MainActivity activity = App.launchAs(""); // not signed in: the portal refuses to save
        activity.findViewById(R.id.BT_save).performClick();
        assertTrue(toasted("قم بتعديل على أحد الحقول أولا"));
        activity.findViewById(R.id.save_photo).performClick();
        assertTrue(toasted("يرجى تحميل الصورة"));

        fillAndPick(activity, "");
        activity.findViewById(R.id.BT_save).performClick();
        assertTrue(toasted("يرجى ملء جميع البيانات .."));

        App.field(activity, 2).setText(CLINIC[2]);
        activity.findViewById(R.id.BT_save).performClick();
        assertTrue(toasted("no doctor_id: sign in first"));
        assertTrue(App.field(activity, 0).isEnabled());
    }
}
