/*
 * Shows and edits a doctor's clinic profile in a tab fragment. It talks to one server script
 * through Volley POST requests, and each request names its action in an "operation" parameter. On
 * creation it loads the stored profile into read-only fields. The edit icon unlocks the fields,
 * the location field or icon opens the place picker, and the save button posts the edited values.
 * A separate photo path lets the user pick a gallery image, preview it and upload it
 * Base64-encoded. Picker and gallery results both come back through onActivityResult, where the
 * flag field chooses the handler because their request codes are equal.
 */
package com.torverix.healthandwellness.doctors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.torverix.healthandwellness.doctors.Authorization.PreferenceHelper;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the loaded address and coordinates in fields so that a later save sends whatever the
 * profile fetch or the place picker set last. The fragment is the click listener for every view it
 * wires.
 */
public class Tab2ClinicInfo extends Fragment implements View.OnClickListener {
    /**
     * The callbacks below take a parameter with the same name, which hides this field inside them.
     */
    private final int requestCode = 20;
    View rootView;
    Button save;
    private PreferenceHelper preferenceHelper;
    PlacePicker.IntentBuilder builder;
    String email, doctor_id;
    //google Map
    private static final int PLACE_PICKER_REQUEST = 1;
    /**
     * Sets the place picker's starting viewport to this south-west/north-east rectangle; both
     * picker entry points pass it.
     */
    private static final LatLngBounds bounds = new LatLngBounds(new LatLng(15.380000, 32.281000), new LatLng(15.854000, 32.783000));
    EditText placeNameText;
    ImageView imageView;
    /**
     * Stay 0.0 until the profile fetch finds stored coordinates or a place is picked. Save sends
     * them as they are, so a profile with no stored coordinates posts 0.0 for both.
     */
    Double glatitude = 0.0, glongitude = 0.0;
    WebView attributionText;
    ImageButton getPlaceButton;
    /**
     * Chooses the branch in onActivityResult. It is set to "PlacePicker" or "image" just before
     * the matching activity starts, and it is compared with ==. That matches only because it is
     * always assigned these same string literals.
     */
    String flag = "";
    /**
     * Null until the fetch or the picker fills it; while it is null, save sends the typed location
     * text instead.
     */
    String address;

    ImageView savePhoto, photo, showImage, img, imLocation, imClinicName, imClinicNumber, imClinicEdit, imClinicOffers, imClinicFees, imClinicAssistantName, imClinicAssistantPhone;
    EditText EtClinicName, EtClinicNumber, EtClinicOffers, EtFees, EtClinicAssistantName, EtClinicAssistantPhone, EtLocation;
    NetworkImageView previewImage1;
    ImageLoader imageLoader;
    Button Save, ViewImage;
    /**
     * Becomes "Press" when a gallery pick is requested and goes back to "unPress" after a
     * successful upload.
     */
    String imageFlag = "unPress";
    /**
     * operation is the action sent by the profile fetch. url holds the photo file name from the
     * last profile record and is appended to the clinic image path when the preview loads.
     */
    String operation = "get clinic profile", url = null;
    private String KEY_IMAGE = "image";
    private String KEY_NAME = "name";
    /**
     * Equals PLACE_PICKER_REQUEST, so the request code alone cannot tell a gallery result from a
     * picker result; flag makes that split.
     */
    private int PICK_IMAGE_REQUEST = 1;
    public static final int PICK_USER_PROFILE_IMAGE = 1000;
    /**
     * Set only by a gallery pick; the save_photo handler refuses to upload while it is null.
     */
    private Bitmap bitmap = null;
    /**
     * Set in onAttach; later network callbacks use it for toasts and for the request queue.
     */
    Activity mActivity;
    /**
     * bar covers the screen while clinic data is saved; pd is set up as a cancelable spinner.
     */
    private ProgressDialog bar, pd;
    private String UPLOAD_URL = "https://clinic-portal.example/health_app/doctors/clinic_operation.php";
    EditText name;
    Integer REQUEST_CAMERA = 1;
    Integer SELECT_FILE = 0;
    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int MY_PERMISSION_FINE_LOCATION = 101;
    String clinicOperationUrl="https://clinic-portal.example/health_app/doctors/clinic_operation.php";
    String number;
    String location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab2clinic_info, container, false);
        // Not cancelable, so the user cannot close it before the save callbacks dismiss it.
        bar = new ProgressDialog(getActivity());
        bar.setTitle("جاري حفظ البيانات");
        bar.setMessage("الرجاء الإنتظار...");
        bar.setCancelable(false);

        save = (Button) rootView.findViewById(R.id.BT_save);
        preferenceHelper = new PreferenceHelper(getActivity());
        save.setOnClickListener(this);
        // Asks for fine location at startup because the place picker relies on it.
        requestPermission();
        email = preferenceHelper.getEmail();
        doctor_id = preferenceHelper.getId();
        placeNameText = (EditText) rootView.findViewById(R.id.Et_Location);
        attributionText = (WebView) rootView.findViewById(R.id.wvAttribution);
        getPlaceButton = (ImageButton) rootView.findViewById(R.id.im_Location);
        getPlaceButton.setOnClickListener(this);
        placeNameText.setOnClickListener(this);
        // Save and save both refer to the BT_save button.
        Save = (Button) rootView.findViewById(R.id.BT_save);
        // When the keyboard opens, the window pans instead of resizing, so the layout keeps its
        // size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        previewImage1 = (NetworkImageView) rootView.findViewById(R.id.previewImage1);
        imageLoader = CustomVolleyRequest.getInstance(getActivity().getApplicationContext()).getImageLoader();
        savePhoto = (ImageView) rootView.findViewById(R.id.save_photo);
        imClinicEdit = (ImageView) rootView.findViewById(R.id.edit);
        EtClinicName = (EditText) rootView.findViewById(R.id.ET_clinic_name);
        EtClinicNumber = (EditText) rootView.findViewById(R.id.ET_clinic_number);
        EtFees = (EditText) rootView.findViewById(R.id.ET_fees);
        EtClinicAssistantName = (EditText) rootView.findViewById(R.id.ET_clinic_Assistant_name);
        EtClinicAssistantPhone = (EditText) rootView.findViewById(R.id.ET_clinic_Assistant_phone);
        EtClinicOffers = (EditText) rootView.findViewById(R.id.ET_clinic_offers);
        EtLocation = (EditText) rootView.findViewById(R.id.Et_Location);
        photo = (ImageView) rootView.findViewById(R.id.edit_photo1);
        showImage = (ImageView) rootView.findViewById(R.id.imageVie);
        img = (ImageView) rootView.findViewById(R.id.imageView);
        EtLocation.setOnClickListener(this);

        pd = new ProgressDialog(getActivity());
        pd.setMessage("loading");
        pd.setMax(100);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);

        email = preferenceHelper.getEmail();
        savePhoto.setOnClickListener(this);
        imClinicEdit.setOnClickListener(this);
        photo.setOnClickListener(this);
        // Loads the stored profile. Its response disables every text field, so save refuses to
        // send until the user taps edit or picks a place.
        FetchImage();
        save.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.im_Location:
                // The location icon and the location text field both open this same picker.
                builder = new PlacePicker.IntentBuilder();
                builder.setLatLngBounds(bounds);

                // Set before the picker starts so that onActivityResult sends the result to the
                // place branch.
                flag = "PlacePicker";

                try {
                    Intent intent = builder.build(getActivity());
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                break;


            case R.id.edit:
                // Unlocks every field. Each requestFocus call moves focus, so focus ends on
                // EtLocation, the last one requested.
                EtClinicName.setEnabled(true);
                EtClinicName.requestFocus();

                EtClinicNumber.setEnabled(true);
                EtClinicNumber.requestFocus();

                EtFees.setEnabled(true);
                EtFees.requestFocus();

                EtClinicOffers.setEnabled(true);
                EtClinicOffers.requestFocus();

                EtClinicAssistantName.setEnabled(true);
                EtClinicAssistantName.requestFocus();

                EtClinicAssistantPhone.setEnabled(true);
                EtClinicAssistantPhone.requestFocus();

                EtLocation.setEnabled(true);
                EtLocation.requestFocus();
                break;
            case R.id.Et_Location:
                builder = new PlacePicker.IntentBuilder();
                builder.setLatLngBounds(bounds);

                flag = "PlacePicker";

                try {
                    Intent intent = builder.build(getActivity());
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.edit_photo1:
                // The menu is anchored to the photo icon. Only the image_browser item is acted on;
                // any item tap is consumed by returning true.
                PopupMenu popupMenu = new PopupMenu(getActivity(), photo);
                popupMenu.getMenuInflater().inflate(R.menu.pop_menu_camera, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.image_browser) {
                            flag = "image";
                            imageFlag = "Press";
                            showFileChooser();
                        }
                        return true;
                    }

                });
                popupMenu.show();
                break;
            case R.id.save_photo:
                // Upload needs a bitmap from a gallery pick first; without one, a toast is shown
                // instead.
                if (bitmap == null)
                    Toast.makeText(mActivity, "يرجى تحميل الصورة", Toast.LENGTH_SHORT).show();
                else
                    uploadImage();
                break;
            case R.id.BT_save:
                // The enabled state marks editing mode. Fields are enabled only by the edit icon
                // or by a picked place, so save is refused while all of them are read-only.
                if (EtClinicName.isEnabled() == true || EtClinicNumber.isEnabled() == true ||
                        EtFees.isEnabled() == true || EtClinicAssistantName.isEnabled() == true || EtClinicAssistantPhone.isEnabled() == true ||
                        EtLocation.isEnabled() == true || EtClinicOffers.isEnabled() == true) {
                    InsertClinicData();
                } else {
                    Toast.makeText(mActivity, "قم بتعديل على أحد الحقول أولا", Toast.LENGTH_SHORT).show();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Posts the "get clinic profile" operation with the email and doctor id, then fills the form
     * from the "image" array in the JSON response. Each array element overwrites the same fields
     * and url, so with several records the last one wins. With no records the fields keep their
     * text, and url keeps its earlier value.
     */
    public void FetchImage() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject j2 = new JSONObject(response);
                            JSONArray thread = j2.getJSONArray("image");
                            for (int i = 0; i < thread.length(); i++) {
                                JSONObject obj = thread.getJSONObject(i);

                                url = obj.getString("photo");
                                final String clinic_name = obj.getString("clinic_name");
                                final String clinic_no = obj.getString("clinic_no");
                                final String clinic_offers = obj.getString("clinic_offers");
                                final String clinic_price = obj.getString("clinic_price");
                                final String clinic_assistant = obj.getString("clinic_assistant");
                                final String clinic_assistant_phone = obj.getString("clinic_assistant_phone");
                                address = obj.getString("location");

                                // If either coordinate is empty, both are reset to 0.0. Otherwise
                                // both are parsed with Double.valueOf, which throws
                                // NumberFormatException on non-numeric text; the JSONException
                                // handler does not catch that.
                                if (obj.getString("clinic_latitude").equals("") || obj.getString("clinic_longitude").equals("") ) {
                                    glongitude = 0.0;
                                    glatitude = 0.0;
                                } else {
                                    glatitude = Double.valueOf(obj.getString("clinic_latitude"));
                                    glongitude = Double.valueOf(obj.getString("clinic_longitude"));
                                }
                                // Each value is shown and then locked, so the form opens
                                // read-only.
                                EtClinicName.setText(clinic_name);
                                EtClinicName.setEnabled(false);
                                EtClinicNumber.setText(clinic_no);
                                EtClinicNumber.setEnabled(false);
                                EtClinicOffers.setText(clinic_offers);
                                EtClinicOffers.setEnabled(false);
                                EtFees.setText(clinic_price);
                                EtFees.setEnabled(false);
                                EtClinicAssistantName.setText(clinic_assistant);
                                EtClinicAssistantName.setEnabled(false);
                                EtClinicAssistantPhone.setText(clinic_assistant_phone);
                                EtClinicAssistantPhone.setEnabled(false);
                                EtLocation.setText(address);
                                EtLocation.setEnabled(false);
                                photo = (ImageView) rootView.findViewById(R.id.edit_photo1);


                            }


                            // Loads the image for previewImage1 and img, showing the alert icon on
                            // failure. If url was never set, string concatenation appends the text
                            // "null" to the path.
                            imageLoader.get("https://clinic-portal.example/health_app/doctors/doctor_image/clinic_image/" + url,
                                    ImageLoader.getImageListener(previewImage1, 0, android.R.drawable.ic_dialog_alert));
                            previewImage1.setImageUrl("https://clinic-portal.example/health_app/doctors/doctor_image/clinic_image/" + url, imageLoader);
                            imageLoader.get("https://clinic-portal.example/health_app/doctors/doctor_image/clinic_image/" + url,
                                    ImageLoader.getImageListener(img, 0, android.R.drawable.ic_dialog_alert));
                            previewImage1.setImageUrl("https://clinic-portal.example/health_app/doctors/doctor_image/clinic_image/" + url, imageLoader);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, response, Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // String.valueOf turns a missing error message into the text "null" rather
                        // than failing.
                        Toast.makeText(mActivity, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley reads this map when it sends the request. The "name" key carries the doctor's
            // email.
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters

                params.put("name", email);
                params.put("operation", operation);
                params.put("doctor_id", doctor_id);


                //returning parameters
                return params;
            }
        };

        //Adding request to the app's one request queue
        Background.getInstance(mActivity).addToRequestQueue(stringRequest);
    }

    /**
     * Compresses the bitmap to JPEG at quality 100, then Base64-encodes it. Base64.DEFAULT inserts
     * line breaks in the output, and the result is sent as a form field.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    //function to show file chooser
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "قم بإختيار صورة"), PICK_IMAGE_REQUEST);
        savePhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the picked bitmap with the "uploadImage" operation behind a blocking dialog. Both
     * callbacks dismiss the dialog.
     */
    private void uploadImage() {
        //Showing the progress dialog
        final ProgressDialog loading = ProgressDialog.show(mActivity, "Uploading...", "الرجاء الإنتظار...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        //Showing toast message of the response
                        Toast.makeText(mActivity, s, Toast.LENGTH_LONG).show();

                        // On success the upload state is reset and the save-photo button is hidden
                        // again until the next pick.
                        imageFlag = "unPress";
                        savePhoto.setVisibility(View.INVISIBLE);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();

                        //Showing toast
                        Toast.makeText(mActivity, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            // The image is encoded when the request is sent, so bitmap must still be set then.
            // Hashtable throws NullPointerException on null values, so email and doctor_id must
            // not be null here.
            protected Map<String, String> getParams() throws AuthFailureError {
                //Converting Bitmap to String
                String image = getStringImage(bitmap);

                //Creating parameters
                Map<String, String> params = new Hashtable<>();

                //Adding parameters
                params.put(KEY_IMAGE, image);

                params.put(KEY_NAME, email);
                params.put("doctor_id", doctor_id);
                params.put("operation", "uploadImage");


                //returning parameters
                return params;
            }
        };

        //Adding request to the app's one request queue
        Background.getInstance(mActivity).addToRequestQueue(stringRequest);
    }

    /**
     * If the permission is already granted, nothing happens. Below API 23 permissions are granted
     * at install time, so no runtime request is made there.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_CAMERA_PERMISSION_CODE:
                // When camera permission is granted, it starts image capture under CAMERA_REQUEST;
                // onActivityResult handles the capture result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "camera permission granted", Toast.LENGTH_LONG).show();
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } else {
                    Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();
                }
                break;
            case MY_PERMISSION_FINE_LOCATION:
                // An empty grantResults array, as from an interrupted request, is treated the same
                // as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "يتطلب هذا التطبيق منح أذونات الموقع", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // flag, not requestCode, picks the branch here, because the picker and gallery codes are
        // both 1.
        if (flag == "PlacePicker") {
            if (requestCode == PLACE_PICKER_REQUEST) {
                // getActivity().RESULT_OK reads the static Activity.RESULT_OK through an instance.
                if (resultCode == getActivity().RESULT_OK) {
                    final Place place = PlacePicker.getPlace(getActivity(), data);
                    // The picked address and coordinates replace the stored ones and are sent by
                    // the next save.
                    address = place.getAddress().toString();
                    glatitude = place.getLatLng().latitude;
                    glongitude = place.getLatLng().longitude;
                    placeNameText.setText(address);
                    // Enabling the location field is enough for the save button to accept a
                    // submit.
                    EtLocation.setEnabled(true);
                    EtLocation.requestFocus();
                    // The WebView shows the place's attribution HTML, or a plain note when there
                    // is none.
                    if (place.getAttributions() == null) {
                        attributionText.loadData("no attribution", "text/html; charset=utf-8", "UTF-8");
                    } else {
                        attributionText.loadData(place.getAttributions().toString(), "text/html; charset=utf-8", "UTF-8");
                    }

                }
            }
        } else if (flag == "image") {
            // Requires a content URI in the result; a cancelled or empty pick leaves bitmap
            // unchanged.
            if (requestCode == PICK_IMAGE_REQUEST && resultCode == mActivity.RESULT_OK && data != null && data.getData() != null) {
                Uri filePath = data.getData();
                try {
                    img.setVisibility(View.VISIBLE);
                    // Decodes the full image through the content resolver. On IOException the
                    // error is only logged and bitmap keeps its earlier value.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                    previewImage1.setImageBitmap(bitmap);
                    img.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The camera returns only a thumbnail in the "data" extra. It is displayed but not
            // stored in bitmap, so it cannot be uploaded.
            if (requestCode == CAMERA_REQUEST && resultCode == mActivity.RESULT_OK) {
                Bitmap mphoto = (Bitmap) data.getExtras().get("data");
                img.setImageBitmap(mphoto);
            }

        } else {
            // Reached when flag is neither value, for example after a camera capture started from
            // the permission callback; only that camera result is handled.
            if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                img.setImageBitmap(photo);
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Shows the blocking dialog, checks the required fields, and posts the "InsertData" operation.
     * The fields are locked again only when the server reports success.
     */
    private void InsertClinicData() {
        bar.show();
        final String ClinicName = EtClinicName.getText().toString();
        final String ClinicNumber = EtClinicNumber.getText().toString();
        final String ClinicOffers = EtClinicOffers.getText().toString();
        final String Fees = EtFees.getText().toString();
        final String ClinicAssistantName = EtClinicAssistantName.getText().toString();
        final String ClinicAssistantPhone = EtClinicAssistantPhone.getText().toString();
        final String Location = EtLocation.getText().toString();
        // The assistant name and phone may be empty; the other five fields may not. For example,
        // an empty Fees value dismisses the dialog, shows a toast and sends nothing.
        if (!ClinicName.equals("") && !ClinicNumber.equals("") && !ClinicOffers.equals("") &&
                !Fees.equals("") && !Location.equals("")) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, clinicOperationUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        bar.dismiss();
                        // Expects a JSON array and reads only the first object's "code" and
                        // "message".
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0); // take jsonObject at first index
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");

                        // On -1 the message is shown and the fields stay editable for another try.
                        // On 1 they are locked and the message is shown. Any other code (0) only
                        // dismisses the dialog.
                        if (checkCode(code) == -1) {

                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                        } else if (checkCode(code) == 1) {

                            EtClinicName.setEnabled(false);
                            EtClinicNumber.setEnabled(false);
                            EtLocation.setEnabled(false);
                            EtFees.setEnabled(false);
                            EtClinicAssistantName.setEnabled(false);
                            EtClinicAssistantPhone.setEnabled(false);
                            EtClinicOffers.setEnabled(false);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    bar.dismiss();
                    Toast.makeText(getActivity(), String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("ClinicName", EtClinicName.getText().toString());
                    params.put("ClinicNumber", EtClinicNumber.getText().toString());
                    params.put("clinic_offers", EtClinicOffers.getText().toString());
                    params.put("Fees", EtFees.getText().toString());
                    params.put("ClinicAssistantName", EtClinicAssistantName.getText().toString());
                    params.put("ClinicAssistantPhone", EtClinicAssistantPhone.getText().toString());
                    params.put("latitude", glatitude.toString());
                    params.put("longitude", glongitude.toString());
                    // With address null and "Main St" typed, "Main St" is sent. Once the fetch or
                    // the picker has set address, the typed text is ignored.
                    params.put("address", address == null ? Location : address.toString());
                    params.put("operation", "InsertData");
                    params.put("doctor_id",doctor_id);
                    return params;
                }
            };
            Background.getInstance(getActivity()).addToRequestQueue(stringRequest);
        } else {
            bar.dismiss();
            Toast.makeText(getActivity(), "يرجى ملء جميع البيانات ..", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the server's status text to a number: "Success" gives 1, "Faield" (matched exactly as
     * spelled) gives -1, and anything else, including other case, gives 0.
     */
    public int checkCode(String code) {
        int check = 0;
        if (code.equals("Success")) {
            check = 1;
        } else if (code.equals("Faield")) {
            check = -1;
        }
        return check;
    }
}
