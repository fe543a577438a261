/*
 * Stand-in for the image picker library's gallery screen (the library can't be had here): a plain
 * list of the JPEG and PNG files in the device's Pictures directory and in its sub-directory named
 * by ImagePicker.imageDirectory. Tapping one returns its path (RESULT_OK); Back returns nothing.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(ImagePicker.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // Builds the list only from the files found directly in the public Pictures directory,
        // unlike the library, which queries the device's MediaStore for images in every folder.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final List<File> files = new ArrayList<>();
        addImages(pictures, files);
        String directory = getIntent().getStringExtra(ImagePicker.EXTRA_DIRECTORY);
        if (directory != null && !directory.isEmpty()) {
            // The library uses imageDirectory only as the folder for camera captures, but this
            // stub lists that sub-directory's images too.
            addImages(new File(pictures, directory), files);
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(32, 32, 32, 32);
        title.setText(files.isEmpty() ? "No pictures in " + pictures : "Choose a picture");
        layout.addView(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_PATH, files.get(position).getAbsolutePath()));
                finish();
            }
        });
        layout.addView(list);
        setContentView(layout);
    }

    private static void addImages(File directory, List<File> files) {
        File[] found = directory.listFiles();
        if (found == null) {
            return;
        }
        Arrays.sort(found);
        for (File file : found) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                files.add(file);
            }
        }
    }
}
