/*
 * Stand-in for the image picker library (it can't be had here), a plain replacement for the
 * device's gallery: start() opens ImagePickerActivity, which lists the JPEG and PNG files in the
 * device's Pictures directory (and in its sub-directory named by imageDirectory) and returns the
 * path of the one chosen. There is no camera: showCamera is accepted and has no effect.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    /** The request code the app's screens compare their picker results with. */
    static final int RC_IMAGE_PICKER = 123;
    static final String EXTRA_DIRECTORY = "imagepicker.directory";
    static final String EXTRA_THEME = "imagepicker.theme";
    static final String EXTRA_PATH = "imagepicker.path";

    private final Activity activity;
    private final Fragment fragment;
    private String directory;
    private int theme;

    private ImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity, null);
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(null, fragment);
    }

    /** Only ALL is served: a chosen image is returned at once. */
    public ImagePicker returnMode(ReturnMode mode) {
        return this;
    }

    /** One image is chosen at a time, the only mode served. */
    public ImagePicker single() {
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public ImagePicker theme(int theme) {
        this.theme = theme;
        return this;
    }

    public void start() {
        Context context = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra(EXTRA_DIRECTORY, directory);
        intent.putExtra(EXTRA_THEME, theme);
        if (activity != null) {
            activity.startActivityForResult(intent, RC_IMAGE_PICKER);
        } else {
            fragment.startActivityForResult(intent, RC_IMAGE_PICKER);
        }
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    /** The chosen image, as the list the screens read (an ArrayList, which some of them cast to). */
    public static List<Image> getImages(Intent data) {
        ArrayList<Image> images = new ArrayList<>();
        if (data != null && data.getStringExtra(EXTRA_PATH) != null) {
            images.add(new Image(data.getStringExtra(EXTRA_PATH)));
        }
        return images;
    }
}
