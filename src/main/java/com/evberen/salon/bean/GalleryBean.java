/*
 * Holds data for one gallery image: an id, a photo URL and an image name, a selection flag, the
 * original and cropped image each as a path string and a Uri, and a File. It carries no Gson
 * annotations, so any JSON mapping would go by field names. Every setter writes only its own
 * field.
 */
package com.evberen.salon.bean;

import android.net.Uri;

import java.io.File;

public class GalleryBean {
    private String id, photoUrl, imageName;
    private boolean isImageSelected;
    private String originalImagePath;
    private Uri originalImageUri;
    /**
     * The cropped path and the cropped Uri are independent fields. Setting one leaves the other
     * unchanged, so callers must keep the pair consistent, as with the original image pair.
     */
    private String cropImagePath;
    private Uri cropImageUri;
    private File imageFile;

    /**
     * Starts unselected. The flag changes only through setImageSelected.
     */
    public GalleryBean() {
        this.isImageSelected = false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isImageSelected() {
        return isImageSelected;
    }

    public void setImageSelected(boolean imageSelected) {
        isImageSelected = imageSelected;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public Uri getOriginalImageUri() {
        return originalImageUri;
    }

    public void setOriginalImageUri(Uri originalImageUri) {
        this.originalImageUri = originalImageUri;
    }

    public String getCropImagePath() {
        return cropImagePath;
    }

    public void setCropImagePath(String cropImagePath) {
        this.cropImagePath = cropImagePath;
    }

    public Uri getCropImageUri() {
        return cropImageUri;
    }

    public void setCropImageUri(Uri cropImageUri) {
        this.cropImageUri = cropImageUri;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
