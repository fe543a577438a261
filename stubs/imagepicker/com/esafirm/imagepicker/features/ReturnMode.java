/*
 * Stand-in for the image picker library's return mode (the library can't be had here). ALL: the
 * picker returns as soon as an image is chosen, which is the only way this stand-in works.
 */
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
