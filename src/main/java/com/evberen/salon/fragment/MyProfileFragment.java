/*
 * Shows the signed-in user's profile inside DashBoardActivity and lets the user edit the name and
 * address and change the profile photo. onCreateView inflates the layout, and initialize binds the
 * views, sets up the toolbar, adds a keyboard listener and fetches the profile through
 * ApiRequestResponse. Every request passes a tag string, and its result comes back to onSuccess or
 * onError, which switch on that tag. The edit button first switches the form into edit mode; a
 * second press validates, posts the update and then fetches the profile again. The photo path runs
 * from a bottom sheet to an EasyPermissions check, a gallery or camera intent, onActivityResult, a
 * UCrop square crop, compression and a size check, and ends with a multipart upload. Shared state
 * links these steps: mCurrentPhotoPath carries the camera file across the camera activity, and
 * layoutProgressBar is looked up by showProgressLayout before hideProgressLayout uses it.
 */
package com.evberen.salon.fragment;

import com.evberen.salon.utility.AppConstants;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evberen.salon.R;
import com.evberen.salon.activity.DashBoardActivity;
import com.evberen.salon.bean.SpinnerBean;
import com.evberen.salon.bean.UserBean;
import com.evberen.salon.googleplaces.PlacesFieldSelector;
import com.evberen.salon.interfaces.DrawerLocker;
import com.evberen.salon.retrofit.ApiRequestResponse;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.ApplicationData;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The three interfaces route button clicks to onClick, API results to onSuccess and onError, and
 * permission results to onPermissionsGranted and onPermissionsDenied.
 */
public class MyProfileFragment extends BaseFragment implements View.OnClickListener, ApiRequestResponse.AppApiRequestCallbacks, EasyPermissions.PermissionCallbacks {

    private ImageView btnBack, btnEditImage, imgProfile;
    private EditText txtName, txtMobile, txtEmail, txtAddress;
    private View view;
    private FloatingActionButton btnEdit;
    private TextView lblEdit, lblName, lblAddress, lblEmail, lblMobile, textView2;
    /**
     * Tag passed as the last argument of getProfileRequest; onSuccess switches on it, so every tag
     * must stay distinct from the other two.
     */
    private static final String GET_USER_PROFILE = "get_user_profile";
    private DashBoardActivity activity;
    /**
     * Holds the profile parsed from the most recent GET_USER_PROFILE response; it is replaced on
     * every fetch, including the one made after an update.
     */
    private UserBean userBean;
    private View devidertxtName, devidertxtMobile, devidertxtEmail, devidertxtAddress;
    private RadioButton rbMale, rbFemale;
    private RelativeLayout layoutProgressBar;
    private LinearLayout layoutGender;
    private static final String UPDATE_PROFILE_PHOTO = "update_profile_photo";
    /**
     * Set by createImageFile just before the camera intent starts, and read back when
     * REQUEST_CODE_IMAGE_PICK_CAMERA returns, because the camera result carries no path of its
     * own.
     */
    private String mCurrentPhotoPath;
    /**
     * originalImageUri is the picked or captured source handed to UCrop, and resultUri is UCrop's
     * output; the crop branch uploads only when both are non-null.
     */
    private Uri resultUri, originalImageUri;
    private String cropFinalPath;
    private int clickedPhotoPosition = 0;
    /**
     * Becomes true only after a cropped image has passed the size check and its upload has
     * started.
     */
    private boolean isImageSelect = false;
    /**
     * The three activity request codes, 100, 200 and 300, are distinct so onActivityResult can
     * tell gallery, camera and crop results apart.
     */
    private static final int REQUEST_CODE_IMAGE_PICK_GALLARY = 100;
    private static final int REQUEST_CODE_IMAGE_PICK_CAMERA = 200;
    private static final int REQUEST_CODE_IMAGE_CROP = 300;
    private static final String UPDATE_USER_PROFILE = "update_user_profile";
    private static final int AUTOCOMPLETE_PLACES = 4;
    private static final int RC_CAMERA = 400, RC_GALLARY = 500;
    /**
     * Kept in a field so onDestroyView can pass the same listener instance to
     * removeOnGlobalLayoutListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // Must run after view is assigned, because initialize and everything it calls look up
        // children through this field.
        initialize();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The keyboard listener joined the window's observer when the view was attached, so it is
        // removed from there.
        if (getActivity() != null)
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    private void setToolbar() {
        // The cast requires the host to be a DashBoardActivity, since bottomBar, divider and
        // onItemSelect are reached through it; another host would throw ClassCastException here.
        activity = (DashBoardActivity) getActivity();
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        if (activity != null) {
            activity.bottomBar.setVisibility(View.VISIBLE);
            activity.divider.setVisibility(View.VISIBLE);
            toolbar.setBackgroundResource(R.color.transparent);
            activity.setSupportActionBar(toolbar);
            // Swaps the action bar content for layout_toolbar; its back, user and cart buttons are
            // then hidden and its title blanked, so only the transparent bar remains over this
            // screen.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            activity.getSupportActionBar().setCustomView(R.layout.layout_toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_back_white);
            toolbar.setBackgroundResource(R.color.transparent);

            View view = activity.getSupportActionBar().getCustomView();
            RelativeLayout topBar = view.findViewById(R.id.topBar);
            ImageView btnBack = view.findViewById(R.id.btnBack);
            TextView title = view.findViewById(R.id.title);
            ImageView btnUser = view.findViewById(R.id.btnUser);
            ImageView btnCart = view.findViewById(R.id.btnCart);

            btnUser.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.GONE);
            btnCart.setVisibility(View.GONE);

            topBar.setBackgroundResource(R.color.transparent);
            title.setText("");
            title.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            ((DrawerLocker) getActivity()).setDrawerEnabled(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here and turned into a switch to dashboard item 2, so the system
        // never pops this fragment directly.
        backPressed();
        return true;

    }

    private void backPressed() {
        if (activity != null) {
            // Changes the shown item and the bottom bar's highlight together, so the bar matches
            // the screen the user lands on.
            activity.onItemSelect(2);
            activity.bottomBar.setActiveItem(2);
        }
    }

    private void initialize() {
        setToolbar();
        btnBack = view.findViewById(R.id.btnBack);
        btnEditImage = view.findViewById(R.id.btnEditImage);
        imgProfile = view.findViewById(R.id.imgProfile);
        btnEdit = view.findViewById(R.id.btnEdit);
        lblEdit = view.findViewById(R.id.lblEdit);
        lblName = view.findViewById(R.id.lblName);
        lblAddress = view.findViewById(R.id.lblAddress);
        txtAddress = view.findViewById(R.id.txtAddress);
        lblEmail = view.findViewById(R.id.lblEmail);
        txtName = view.findViewById(R.id.txtName);
        txtMobile = view.findViewById(R.id.txtMobile);
        txtEmail = view.findViewById(R.id.txtEmail);
        textView2 = view.findViewById(R.id.textView2);
        devidertxtName = view.findViewById(R.id.devidertxtName);
        devidertxtMobile = view.findViewById(R.id.devidertxtMobile);
        devidertxtEmail = view.findViewById(R.id.devidertxtEmail);
        devidertxtAddress = view.findViewById(R.id.devidertxtAddress);
        layoutGender = view.findViewById(R.id.layoutGender);
        rbMale = view.findViewById(R.id.rbMale);
        rbFemale = view.findViewById(R.id.rbFemale);
        lblMobile = view.findViewById(R.id.lblMobile);
        // Starts the form in read-only style, with gray text, no edit icons on the labels and
        // hidden dividers, to match the fields the layout starts with.
        setTextColor(R.color.themeLightGray, false);
        btnEdit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnEditImage.setOnClickListener(this);
        RelativeLayout mainLayout = view.findViewById(R.id.mainLayout);

        // Detects the soft keyboard by comparing the visible window frame with the root view
        // height. The bottom bar is hidden while the keyboard is up, so it doesn't sit above the
        // keyboard. This listener runs on every layout pass until onDestroyView removes it.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                keyboardListener = () -> {
                    // The rect receives the part of the window that stays visible, so it shrinks
                    // from the bottom when the soft keyboard opens.
                    Rect rect = new Rect();
                    mainLayout.getWindowVisibleDisplayFrame(rect);
                    int screenHeight = mainLayout.getRootView().getHeight();

                    // rect.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the rect.bottom is smaller than that before.
                    int keypadHeight = screenHeight - rect.bottom;

                    // Treats any gap larger than 15% of the root height as an open keyboard. For
                    // example, with a root height of 2000 and rect.bottom at 1200, the gap is 800,
                    // which is above 300, so the bar is hidden; with rect.bottom at 1950, the gap
                    // is 50 and the bar is shown.
                    if (keypadHeight > screenHeight * 0.15) {
                        // 0.15 ratio is perhaps enough to determine keypad height.
                        // keyboard is opened
                        AppDebugLog.print("keyboard isShowing : " + true);
                        if (activity != null) {
                            activity.bottomBar.setVisibility(View.GONE);
                        }
                    } else {
                        // keyboard is closed
                        AppDebugLog.print("keyboard isShowing : " + false);
                        if (activity != null) {
                            activity.bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Runs after every view is bound, because the response handler writes straight into these
        // fields.
        getProfileRequest();
        Utility.disableEmojiInEditText(txtName);
        Utility.disableEmojiInEditText(txtAddress);
    }

    public void getLocation() {
        // Requests every place field the selector offers; the fullscreen autocomplete screen
        // returns its result to onActivityResult under AUTOCOMPLETE_PLACES.
        PlacesFieldSelector fieldSelector = new PlacesFieldSelector();
        List<Place.Field> fields = fieldSelector.getAllFields();

        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields).build(getActivity());
        startActivityForResult(intent, AUTOCOMPLETE_PLACES);
    }

    private int getSelectedPosition(List<SpinnerBean> beans, String id) {
        // Returns one more than the index of the last bean whose id matches id, ignoring case, or
        // -1 if none match. For example, ids [a, b, c] with id "B" give 2.
        int selectedPosition = -1;
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getId().equalsIgnoreCase(id)) {
                selectedPosition = i + 1;
            }
        }
        AppDebugLog.print("country id & selected position : " + id + " " + selectedPosition);
        return selectedPosition;
    }

    private void getProfileRequest() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        // The user id comes from the stored session, so a profile can only be fetched after login
        // has stored User_id.
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.GET_USER_PROFILE, map, this, GET_USER_PROFILE);
    }

    private void updateProfileRequest() {
        showProgressLayout();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", ApplicationData.getSession().getUserData("User_id"));
        // Sends the current text of all four fields; mobile and email cannot be edited here, so
        // their loaded values are sent back unchanged.
        map.put("name", txtName.getText().toString());
        map.put("mobile", txtMobile.getText().toString());
        map.put("e_mail", txtEmail.getText().toString());
        map.put("address", txtAddress.getText().toString());
        map.put("gender", "");
        new ApiRequestResponse().postRequest(getActivity(), AppConstants.UPDATE_USER_PROFILE, map, this, UPDATE_USER_PROFILE);
    }

    /**
     * Uploads the given compressed file as the "profile" part, with the session's user id, a fixed
     * user_agent value and the session's csrf_new_salon value as plain-text parts.
     */
    private void saveProfileImage(File file) {
        showProgressLayout();
        AppDebugLog.print("File path " + Utility.getPath(getActivity(), resultUri));
        MultipartBody.Part body = null;

        // The file part is built from the compressed file, while resultUri is only logged, so the
        // bytes sent are the compressed copy and not the raw crop output.
        body = MultipartBody.Part.createFormData("profile", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));

        RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), ApplicationData.getSession().getUserData("User_id"));
        RequestBody user_agent = RequestBody.create(MediaType.parse("text/plain"), "NI-AAPP");
        RequestBody csrf_new_salon = RequestBody.create(MediaType.parse("text/plain"), ApplicationData.getSession().getUserData("csrf_new_salon"));
        Map<String, RequestBody> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("user_agent", user_agent);
        map.put("csrf_new_salon", csrf_new_salon);

        new ApiRequestResponse().postFileRequest(getActivity(), AppConstants.UPLOAD_USER_PHOTO, map, body, this, UPDATE_PROFILE_PHOTO);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                backPressed();
                break;

            case R.id.btnEdit:
                // The enabled state of txtName serves as the mode flag: disabled means view mode,
                // so the first press enters edit mode and the next press validates and submits.
                if (!txtName.isEnabled()) {
                    txtName.setEnabled(true);
                    txtMobile.setEnabled(true);
                    txtEmail.setEnabled(true);
                    txtAddress.setEnabled(true);

                    // Mobile and email are enabled with the rest and then turned off again and
                    // made unfocusable, leaving only name and address editable.
                    txtMobile.setEnabled(false);
                    txtEmail.setEnabled(false);
                    txtMobile.setFocusable(false);
                    txtEmail.setFocusable(false);
                    setTextColor(R.color.themeBlack, true);
                    btnEdit.setImageResource(R.drawable.ic_my_profile_update);
                } else {
                    if (isValid()) {
                        updateProfileRequest();
                    }
                }
                break;

            case R.id.btnEditImage:
                // Hides the keyboard first, so it does not stay open behind the bottom sheet.
                Utility.hideKeyboard(getActivity());
                displayImageFileSelectionOption();
                break;
        }
    }

    private boolean isValid() {
        // Every check runs even after one fails, so all the invalid fields show their errors at
        // once rather than one per press.
        boolean isValid = true;
        txtEmail.setError(null);
        txtName.setError(null);

        if (Validations.isTextViewEmpty(txtName.getText())) {
            txtName.setError("Please enter name");
            isValid = false;
        }

        if (Validations.isTextViewEmpty(txtEmail.getText())) {
            txtEmail.setError("Please enter email ID");
            isValid = false;
        } else {
            // The format check runs only when the email is non-empty, so the field shows at most
            // one of its two messages.
            if (!Validations.isValidEmail(txtEmail.getText().toString())) {
                txtEmail.setError("Please enter valid email ID");
                isValid = false;
            }
        }

        if (Validations.isTextViewEmpty(txtAddress.getText())) {
            txtAddress.setError("Please enter address");
            isValid = false;
        }


        return isValid;
    }

    /**
     * color applies only to name and address, while mobile and email always stay gray; isSet true
     * shows edit icons on the editable labels and all the dividers and sets the label to "Update",
     * and false clears them and sets "Edit".
     */
    private void setTextColor(int color, boolean isSet) {
        txtName.setTextColor(ContextCompat.getColor(getActivity(), color));
        txtMobile.setTextColor(ContextCompat.getColor(getActivity(), R.color.themeLightGray));
        txtEmail.setTextColor(ContextCompat.getColor(getActivity(), R.color.themeLightGray));
        txtAddress.setTextColor(ContextCompat.getColor(getActivity(), color));
        if (isSet) {
            lblEdit.setText("Update");
            lblName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            lblMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            devidertxtName.setVisibility(View.VISIBLE);
            devidertxtMobile.setVisibility(View.VISIBLE);
            devidertxtEmail.setVisibility(View.VISIBLE);
            devidertxtAddress.setVisibility(View.VISIBLE);
        } else {
            lblName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblMobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblEmail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            lblAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            devidertxtName.setVisibility(View.GONE);
            devidertxtMobile.setVisibility(View.GONE);
            devidertxtEmail.setVisibility(View.GONE);
            devidertxtAddress.setVisibility(View.GONE);
            lblEdit.setText("Edit");
        }
    }

    @Override
    public void onSuccess(JsonObject response, String apiRequest) {
        switch (apiRequest) {
            // Reads only the first element of user_data, so the response must carry a non-empty
            // array for parsing to succeed.
            case GET_USER_PROFILE:
                hideProgressLayout();
                JsonArray jsonArray = response.get("user_data").getAsJsonArray();
                userBean = new Gson().fromJson(jsonArray.get(0), UserBean.class);
                setUIFromUserData(userBean);
                break;

            case UPDATE_USER_PROFILE:
                hideProgressLayout();
                // The server message is shown when present, but the form still returns to view
                // mode and reloads the profile either way, so the fields end up showing whatever
                // the server now holds.
                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                }

                txtName.setEnabled(false);
                txtAddress.setEnabled(false);
                txtMobile.setEnabled(false);
                txtEmail.setEnabled(false);

                txtMobile.setFocusable(false);
                txtEmail.setFocusable(false);
                setTextColor(R.color.themeLightGray, false);
                btnEdit.setImageResource(R.drawable.ic_my_profile_edit_photo);
                // Reloading after the update refreshes the header name and the fields from the
                // server's saved data.
                getProfileRequest();
                break;

            // By the time this arrives, the preview has already been set from the cropped image,
            // so this only reports the server's message.
            case UPDATE_PROFILE_PHOTO:
                hideProgressLayout();
                if (response.has("errormessage")) {
                    Utility.showToast(getActivity(), response.get("errormessage").getAsString());
                }
                break;
        }
    }

    @Override
    public void onError(boolean isNoInternetConnection, String apiRequest, String message) {
        // Hides the progress layout for every tag, and shows a toast only when the message is
        // non-empty.
        hideProgressLayout();
        if (!message.isEmpty()) {
            Utility.showToast(getActivity(), message);
        }
    }

    private void setUIFromUserData(UserBean userBean) {
        // A photo is loaded only for a non-null, non-empty value, so an empty one leaves the
        // layout's default image in place.
        if (userBean.getProfilePhoto() != null && userBean.getProfilePhoto().length() > 0) {
            Utility.setImage(userBean.getProfilePhoto(), imgProfile);
        }

        textView2.setText(userBean.getUsername());
        txtName.setText(userBean.getUsername());
        txtEmail.setText(userBean.getEmail());
        txtMobile.setText(userBean.getMobile());
        txtAddress.setText(userBean.getAddress());

        // If the gender matches neither value, both radio buttons keep their current state;
        // getGender must return non-null, or equalsIgnoreCase throws.
        if (userBean.getGender().equalsIgnoreCase("Male")) {
            rbMale.setChecked(true);
        } else if (userBean.getGender().equalsIgnoreCase("Female")) {
            rbFemale.setChecked(true);
        }
    }

    /**
     * Public entry point that opens the same bottom sheet as the edit-image button.
     */
    public void selectFile() {
        displayImageFileSelectionOption();
    }

    private void displayImageFileSelectionOption() {
        // Inflated with no parent because the bottom sheet dialog becomes its container through
        // setContentView.
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_image_selection, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());

        mBottomSheetDialog.setContentView(view);
        LinearLayout btnSelectImage = view.findViewById(R.id.btnSelectImage);
        LinearLayout btnCaptureImage = view.findViewById(R.id.btnCaptureImage);

        // Each option dismisses the sheet before starting its flow, so the sheet is gone when the
        // picker or camera opens.
        btnSelectImage.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();
            fromGallary();
        });

        btnCaptureImage.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();
            fromCamera();
        });

        mBottomSheetDialog.show();
    }

    @AfterPermissionGranted(RC_GALLARY)
    private void fromGallary() {
        // The gallery path checks read and write storage access; if either is missing, it asks for
        // both under RC_GALLARY.
        String[] params = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(getActivity(), params)) {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            startActivityForResult(pickPhoto, REQUEST_CODE_IMAGE_PICK_GALLARY);
        } else {
            // Asked by the fragment, so the result reaches its onRequestPermissionsResult and
            // EasyPermissions reruns the annotated method.
            requestPermissions(params, RC_GALLARY);
        }
    }

    @AfterPermissionGranted(RC_CAMERA)
    private void fromCamera() {
        String[] params = {
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(getActivity(), params)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                // If the file cannot be created, the exception is swallowed and photoFile stays
                // null, so the camera is simply not launched.
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera app receives a content URI from FileProvider; the authority,
                    // package name plus ".fileprovider", must match the provider declared in the
                    // manifest.
                    Uri photoURI = FileProvider.getUriForFile(getActivity(),
                            getActivity().getPackageName() + ".fileprovider",
                            photoFile);
                    // With EXTRA_OUTPUT set, the camera writes the full image into photoFile,
                    // which is why the camera result branch reads mCurrentPhotoPath instead of the
                    // returned intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_PICK_CAMERA);
                }
            }
        } else {
            requestPermissions(params, RC_CAMERA);
        }
    }

    /**
     * Creates an empty file in the app's external Pictures directory, named from "JPEG_" plus the
     * current time; createTempFile adds a unique part, so two photos taken in the same second do
     * not collide.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Maps the extension of url to a MIME type through MimeTypeMap and returns null when there is
     * no extension or the extension is unknown.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, capture or crop, are ignored
        // entirely.
        if (resultCode == Activity.RESULT_OK) {
            AppDebugLog.print("data in onActivityResult : " + data);
            switch (requestCode) {
                case REQUEST_CODE_IMAGE_PICK_GALLARY:
                    originalImageUri = data.getData();
                    AppDebugLog.print("originalImageUri gallery : " + originalImageUri);
                    cropImage(originalImageUri);
                    break;

                case REQUEST_CODE_IMAGE_PICK_CAMERA:
                    // The camera branch rebuilds the URI from the saved path, because the image
                    // was written to the file passed as EXTRA_OUTPUT.
                    originalImageUri = Uri.fromFile(new File(mCurrentPhotoPath));
                    AppDebugLog.print("originalImageUri camera : " + originalImageUri);
                    cropImage(originalImageUri);
                    break;

                case REQUEST_CODE_IMAGE_CROP:
                    if (data != null) {
                        resultUri = UCrop.getOutput(data);
                        // The crop output URI is resolved to a file path, which is then compressed
                        // below.
                        cropFinalPath = Utility.getPath(getActivity(), resultUri);
                        AppDebugLog.print("resultUri crop : " + resultUri);
                        // The uploaded file is a compressed copy of the cropped output, which is
                        // also the on-screen preview. Both URIs must be non-null before anything
                        // is shown or sent.
                        if (resultUri != null && originalImageUri != null) {
                            // When the compressed file fails the size check, a toast is shown and
                            // nothing is previewed or uploaded.
                            File compressed = Utility.getCompressedImageFile(getActivity(), new File(cropFinalPath));
                            if (Utility.isFileSizeValid(compressed, true)) {
                                // The preview loads the uncompressed crop output, while the upload
                                // sends the compressed copy.
                                Glide.with(getActivity()).load(resultUri).into(imgProfile);
                                isImageSelect = true;
                                saveProfileImage(compressed);
                            } else {
                                Utility.showToast(getActivity(), "Your selected image size is greater than 3 mb");
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void cropImage(Uri img_uri) {
        // The crop output is named from the current time plus the source file's extension and
        // stored in the app's cache directory.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String timeStamp = dateFormat.format(date);
        AppDebugLog.print("path from getRealPathFromURI : " + Utility.getPath(getActivity(), img_uri));
        String imageExtension = Utility.getExtensionFromPath(Utility.getPath(getActivity(), img_uri));
        AppDebugLog.print("imageExtension : " + imageExtension);

        UCrop uCrop = UCrop.of(img_uri, Uri.fromFile(new File(getActivity().getCacheDir(), timeStamp + imageExtension)));

        // Forces a square crop capped at 512 by 512 pixels.
        uCrop.withAspectRatio(1, 1);

        uCrop.withMaxResultSize(512, 512);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(getActivity(), R.color.white));
        options.setRootViewBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        uCrop.withOptions(options);

        // Started with the fragment, so the crop result returns to this fragment's
        // onActivityResult under REQUEST_CODE_IMAGE_CROP.
        uCrop.start(getActivity(), this, REQUEST_CODE_IMAGE_CROP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the method annotated with this request code once every
        // permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when the user has blocked a permission for good; an
        // ordinary denial just ends the flow.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private void showProgressLayout(){
        // The progress layout is looked up here on each call, so hideProgressLayout works only
        // after showProgressLayout has run at least once; every request in this class shows it
        // before sending.
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar);
        layoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout(){
        layoutProgressBar.setVisibility(View.GONE);
    }
}
