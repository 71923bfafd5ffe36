/*
 * Lets the user pick a gender for the avatar and then decides where the flow goes next. Tapping
 * female or male saves 2 or 1 under avatar_gender and selects that option. updateGenderSelection
 * enables the create button only when an option is selected. On create, remote config and premium
 * status choose between the subscription screen, the camera step and the avatar builder. onResume
 * skips ahead to the builder for premium users who already made a selection.
 */
package com.milavia.sticker.maker.avatar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.avatar.ui.BaseSdkActivity;
import app.common.view.AppUtils;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.AppPrefs;
import app.billing.BillingRepository;

import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.image.fun.stickers.create.maker.R;

import java.util.HashMap;
import java.util.Objects;

public final class GenderPickerActivity extends BaseSdkActivity implements View.OnClickListener {
    public HashMap viewCache;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished here.
        BackPressHandler.handle();
        AppUtils.logFallbackEvent("a_gender", "back_click");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back finishes the screen. Create runs the routing below. The gender options save and
        // redraw the selection, and any other view is ignored.
        if (id != R.id.backIV) {
            if (id != R.id.createBtn) {
                switch (id) {
                    case R.id.femaleTV:
                        AppUtils.logFallbackEvent("a_gender", "female_click");
                        // Female is stored as 2 and male as 1. These values persist beyond this
                        // screen, but the selection starts cleared on each open.
                        AppPrefs.getInstance().sharedPreferences.edit().putInt("avatar_gender", 2).apply();
                        break;
                    case R.id.maleTV:
                        AppUtils.logFallbackEvent("a_gender", "male_click");
                        AppPrefs.getInstance().sharedPreferences.edit().putInt("avatar_gender", 1).apply();
                        break;
                    default:
                        return;
                }
                updateGenderSelection(view.getId());
                return;
            }
            AppUtils.logFallbackEvent("a_gender", "next_click");
            // The subscription screen opens only when all three hold: Avatar_SubRoutine is not
            // "1", the user is not premium, and avatar_create_popup is not "0". For example,
            // defaults with a non-premium user give "0", false and "1", so the subscription screen
            // opens.
            if (!Objects.equals(RemoteConfigRepository.INSTANCE.getString("Avatar_SubRoutine", "0"), "1") && !BillingRepository.getInstance(getApplicationContext()).isPremium && !Objects.equals(RemoteConfigRepository.INSTANCE.getString("avatar_create_popup", "1"), "0")) {
                SubscriptionActivity.Companion.startForResult(SubscriptionActivity.companion, this, "avatar_create_popup", null, null, 0, false, 28);
                AppUtils.logSubsClick("avatar_create_popup", null);
            } else if (AppPrefs.getInstance().sharedPreferences.getBoolean("avatar_profile_created", false)) {
                startActivity(new Intent(this, AvatarBuilderActivity.class));
                finish();
            } else {
                Intent intent = new Intent(this, CameraActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            AppUtils.logFallbackEvent("a_gender", "back_click");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gender_picker_activity);
        ((AppCompatImageView) findCachedView(R.id.backIV)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.femaleTV)).setOnClickListener(this);
        ((TextView) findCachedView(R.id.maleTV)).setOnClickListener(this);
        findCachedView(R.id.createBtn).setOnClickListener(this);
        // Passing 0 matches no option, so both start unselected and create starts disabled.
        updateGenderSelection(0);
        AppUtils.logFallbackEvent("a_gender", "enter");
        AppUtils.logFallbackEvent("a_gender", "show");
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean premium = BillingRepository.getInstance(getApplicationContext()).isPremium;
        View createBtn = findCachedView(R.id.createBtn);
        // An enabled create button means a gender is chosen. If the user is then premium, for
        // example after returning from the subscription screen, the flow moves straight to the
        // builder.
        if (createBtn.isEnabled() && premium) {
            startActivity(new Intent(this, AvatarBuilderActivity.class));
            finish();
            return;
        }
        int visibility = View.GONE;
        // The badge shows when the user is not premium and avatar_create_popup is not "0".
        // Unlike the click check, Avatar_SubRoutine is not consulted here.
        if (!premium && !Objects.equals(RemoteConfigRepository.INSTANCE.getString("avatar_create_popup", "1"), "0")) {
            AppUtils.logSubsShow("avatar_create_popup", null);
            visibility = View.VISIBLE;
        }
        ImageView imageView = (ImageView) findCachedView(R.id.premiumBadgeIV);
        imageView.setVisibility(visibility);
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    /**
     * Selects only the option whose id matches. The create button follows whether either option
     * ends up selected.
     */
    public final void updateGenderSelection(int selectedId) {
        TextView textView = (TextView) findCachedView(R.id.femaleTV);
        boolean genderSelected = false;
        textView.setSelected(R.id.femaleTV == selectedId);
        TextView textView2 = (TextView) findCachedView(R.id.maleTV);
        textView2.setSelected(R.id.maleTV == selectedId);
        View createBtn = findCachedView(R.id.createBtn);
        TextView textView3 = (TextView) findCachedView(R.id.femaleTV);
        if (textView3.isSelected()) {
            genderSelected = true;
        } else {
            TextView textView4 = (TextView) findCachedView(R.id.maleTV);
            if (textView4.isSelected()) {
                genderSelected = true;
            }
        }
        createBtn.setEnabled(genderSelected);
    }
}
