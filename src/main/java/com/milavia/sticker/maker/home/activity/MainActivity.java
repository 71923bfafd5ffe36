package com.milavia.sticker.maker.home.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.home.resources.BackPressDialogFragment;
import app.home.resources.HomeFragment;

import com.image.fun.stickers.create.maker.R;

/**
 * The home screen: HomeFragment in mainContainer; back asks before leaving the app.
 */
public final class MainActivity extends AppCompatActivity implements BackPressDialogFragment.BackPressListener {
    /** The guide bounce that ViewBounceRunnable starts; cancelled with the screen. */
    public ValueAnimator guideAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, new HomeFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        BackPressDialogFragment dialog = new BackPressDialogFragment();
        dialog.listener = this;
        dialog.showSafely(getSupportFragmentManager(), "back_press");
    }

    @Override
    public void onConfirm() {
        finish();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onShow2() {
    }

    @Override
    protected void onDestroy() {
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
        super.onDestroy();
    }
}
