/*
 * Stand-in for the image picker library's picked image (the library can't be had here): the path
 * of one image file chosen in ImagePickerActivity.
 */
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
