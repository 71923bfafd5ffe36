package com.milavia.sticker.maker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.SettingItem;
import app.settings.SettingsAdapter;

import com.image.fun.stickers.create.maker.R;
import com.milavia.sticker.maker.billing.PurchasesActivity;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

public final class SettingsActivity extends AppCompatActivity {
    public HashMap viewCache;

    /**
     * Always returns true, so the up navigation counts as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        SettingsNavigation.navigateUp(this);
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.settings_activity);
        final ActionBar actionBar = getSupportActionBar();
        // The call is skipped when the theme supplies no action bar.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        appSettingsActivity();
    }

    /**
     * Rows are built in a fixed order: rate, feedback, share, premium, update, about. Each
     * SettingsMenuAction index from 0 to 4 is tied to its row.
     * The purchases row, after premium, opens PurchasesActivity.
     */
    private void appSettingsActivity() {
        ((RecyclerView) this.findCachedView(R.id.settingsRV)).setHasFixedSize(true);
        final RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.settingsRV);
        final ArrayList list = new ArrayList();
        final ArrayList list2 = new ArrayList();
        final String string = this.getString(R.string.rate_us);
        final SettingsMenuAction action = new SettingsMenuAction(0, this);
        list2.add(new SettingItem(R.drawable.ic_five_star, string, null, action));
        final String string2 = this.getString(R.string.feedback);
        final SettingsMenuAction action2 = new SettingsMenuAction(1, this);
        list2.add(new SettingItem(R.drawable.ic_feedback, string2, null, action2));
        final String string3 = this.getString(R.string.share);
        final SettingsMenuAction action3 = new SettingsMenuAction(2, this);
        list2.add(new SettingItem(R.drawable.ic_share_gray, string3, null, action3));
        final String string4 = this.getString(R.string.subscription_premium);
        final SettingsMenuAction action4 = new SettingsMenuAction(3, this);
        list2.add(new SettingItem(R.drawable.ic_vip_tab, string4, null, action4));
        final String string7 = this.getString(R.string.label_purchases);
        list2.add(new SettingItem(R.drawable.ic_vip_paycard, string7, null, () -> {
            startActivity(new Intent(this, PurchasesActivity.class));
            return Unit.INSTANCE;
        }));
        final String string5 = this.getString(R.string.update);
        final SettingsMenuAction action5 = new SettingsMenuAction(4, this);
        list2.add(new SettingItem(R.drawable.ic_update, string5, null, action5));
        // The about title is formatted with app_name as its argument.
        final String string6 = this.getString(R.string.about, new Object[]{this.getString(R.string.app_name)});
        // This row has a fixed subtitle and a null action, so it does nothing when tapped.
        list2.add(new SettingItem(R.drawable.ic_info_outline, string6, "2.3.9.386(386)", null));
        list.addAll(list2);
        recyclerView.setAdapter(new SettingsAdapter(list));
        final RecyclerView recyclerView2 = (RecyclerView) this.findCachedView(R.id.settingsRV);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) this.findCachedView(R.id.settingsRV)).addItemDecoration(new DividerItemDecoration(this, 1));
    }

    /**
     * Works like SearchActivity's cache, where a null lookup result is cached too.
     */
    public View findCachedView(final int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findCachedViewById = (View) this.viewCache.get(Integer.valueOf(resId));
        if (findCachedViewById == null) {
            findCachedViewById = findViewById(resId);
            this.viewCache.put(resId, findCachedViewById);
        }

        return findCachedViewById;
    }
}
