package com.torvavel.note.diary;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the picture left in bitmap full screen; a tap closes it.
 */
public class darImagesDialog extends AppCompatActivity {

    /**
     * Set by the caller just before it starts this activity.
     */
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dar_images_dialog);
        ImageView ivImagesDialog = (ImageView) findViewById(R.id.ivImagesDialog);
        ivImagesDialog.setImageBitmap(bitmap);
        ivImagesDialog.setOnClickListener(v -> finish());
    }
}
