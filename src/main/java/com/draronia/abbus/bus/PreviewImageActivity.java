/*
 * Preview screen that decodes the image file whose path arrives in an intent extra and shows it in
 * the pic view; with no path the view is left empty.
 */
package com.draronia.abbus.bus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.draronia.abbus.app.baseactivity.BaseActivity;
import com.draronia.abbus.ui.CameraTools;

/**
 * 大图预览
 */
public class PreviewImageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        Intent intent = getIntent();
        String path = intent.getStringExtra("com.draronia.abbus.bus.CorrectActivity.IMAGEPATH");
        if (path != null) {
            // Decoding goes through CameraTools.decodeSampledBitmap with a size argument of 600,
            // and the returned bitmap is set on the view as is.
            Bitmap bitmap = CameraTools.decodeSampledBitmap(path, 600);
            ((ImageView) findViewById(R.id.pic)).setImageBitmap(bitmap);
        }
    }

}
