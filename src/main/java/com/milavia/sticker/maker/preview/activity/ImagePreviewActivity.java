/*
 * Shows one image full screen, loaded by Glide from the intent's "image_url" extra, and closes on
 * any tap on the root layout. When the extra is missing or empty, the activity finishes before
 * setting any layout.
 */
package com.milavia.sticker.maker.preview.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.image.fun.stickers.create.maker.R;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class ImagePreviewActivity  extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String imageUrl = getIntent().getStringExtra("image_url");
        // TextUtils.isEmpty is true for both null and "", so either case ends the activity at
        // once.
        if (TextUtils.isEmpty(imageUrl)) {
            finish();
            return;
        }

        setContentView(R.layout.image_preview_activity);
        ImageView imageView = findViewById(R.id.preview_iv);
        Glide.with(this).load(imageUrl).into(imageView);
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
