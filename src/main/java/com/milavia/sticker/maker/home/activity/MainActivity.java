/*
 * Hosts the home screen's fragments in one container and routes the bottom-bar taps. Home pops the
 * back stack, Explore replaces the container once under a tag, and the avatar entry starts a
 * separate activity. Explore is found by that tag, so activity results and permission answers are
 * forwarded to it only while it is in the fragment manager. Back first pops a fragment, and only
 * with an empty stack does it show the exit dialog, whose confirm finishes the activity.
 */
package com.milavia.sticker.maker.home.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.explore.ExploreFragment;
import app.home.account.PushTokenListener;
import app.home.resources.BackPressDialogFragment;
import app.home.resources.HomeFragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.avatar.activity.GenderPickerActivity;

/**
 * The home screen: HomeFragment in mainContainer, Explore and the avatar flow from the bottom bar;
 * back asks before leaving the app.
 */
public final class MainActivity extends AppCompatActivity implements BackPressDialogFragment.BackPressListener {
    /** The guide bounce that ViewBounceRunnable starts; cancelled with the screen. */
    public ValueAnimator guideAnimator;
    /**
     * Explore is added under this tag. The tap check, the result forwarding and the permission
     * forwarding all look it up by this string.
     */
    private static final String EXPLORE = "explore";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // This runs only on a fresh start. After recreation the fragment manager restores
        // HomeFragment itself, and adding another would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, new HomeFragment()).commit();
        }
        // Popping the single entry that Explore added brings HomeFragment back. With an empty
        // stack this does nothing.
        findViewById(R.id.home_entry).setOnClickListener(v -> getSupportFragmentManager().popBackStack());
        findViewById(R.id.explore_entry).setOnClickListener(v -> {
            // The tag check stops repeated taps from pushing Explore again and growing the back
            // stack.
            if (getSupportFragmentManager().findFragmentByTag(EXPLORE) == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, new ExploreFragment(), EXPLORE).addToBackStack(null).commit();
            }
        });
        findViewById(R.id.avatar_entry).setOnClickListener(v -> startActivity(new Intent(this, GenderPickerActivity.class)));
        // Anonymous sign-in; PushTokenListener makes the uid the device id and asks for the push token.
        ((Task) FirebaseAuth.getInstance().signInAnonymously()).addOnCompleteListener(new PushTokenListener(this));
    }

    // The sticker dialog that Explore opens asks through this activity (WhatsApp add, storage
    // permission); Explore handles the answers.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When Explore was never opened or has been popped, the result stops here after the super
        // call.
        Fragment explore = getSupportFragmentManager().findFragmentByTag(EXPLORE);
        if (explore != null) {
            explore.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This uses the same lookup as for results: permission answers reach Explore only while it
        // is in the manager.
        Fragment explore = getSupportFragmentManager().findFragmentByTag(EXPLORE);
        if (explore != null) {
            explore.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate tells whether an entry was popped, so back on Explore returns to
        // Home and never reaches the dialog.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        BackPressDialogFragment dialog = new BackPressDialogFragment();
        // The dialog answers through this field. onConfirm finishes the activity, while cancel and
        // onShow do nothing.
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
    public void onShow() {
    }

    @Override
    protected void onDestroy() {
        // The animator is cancelled before super.onDestroy so the bounce stops with the screen.
        // The field is null if nothing assigned it.
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
        super.onDestroy();
    }
}
