/*
 * Shows the settings screen as a RecyclerView list of SettingItem rows, each pairing an icon, a
 * title, an optional text and a click action. onCreate inflates the layout, enables the Up arrow
 * when an action bar exists, and then builds the list; pressing Up delegates to
 * SettingsNavigation.navigateUp. Most rows dispatch through SettingsMenuAction with an index, the
 * purchases row opens PurchasesActivity directly, and the about row carries a fixed version string
 * and no action. Views are fetched through a lazily filled id cache.
 */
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
    /**
     * Created on first use by findCachedView; maps a view id to its View.
     */
    public HashMap viewCache;

    @Override
    public boolean onSupportNavigateUp() {
        // super is not called, so SettingsNavigation.navigateUp alone performs the navigation;
        // returning true reports Up as handled.
        SettingsNavigation.navigateUp(this);
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.settings_activity);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so the Up arrow
        // is enabled only when one exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Must run after setContentView, because findCachedView can only find views in the
        // inflated layout.
        setUpSettingsList();
    }

    /**
     * Rows are built in a fixed order: rate, feedback, share, premium, update, about. Each
     * SettingsMenuAction index from 0 to 4 is tied to its row.
     * The purchases row, after premium, opens PurchasesActivity.
     */
    private void setUpSettingsList() {
        ((RecyclerView) this.findCachedView(R.id.settingsRV)).setHasFixedSize(true);
        final RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.settingsRV);
        final ArrayList list = new ArrayList();
        // Rows are collected here and then copied into list, which is the list the adapter
        // receives.
        final ArrayList rows = new ArrayList();
        final String rateTitle = this.getString(R.string.rate_us);
        final SettingsMenuAction rateAction = new SettingsMenuAction(0, this);
        rows.add(new SettingItem(R.drawable.ic_five_star, rateTitle, null, rateAction));
        final String feedbackTitle = this.getString(R.string.feedback);
        final SettingsMenuAction feedbackAction = new SettingsMenuAction(1, this);
        rows.add(new SettingItem(R.drawable.ic_feedback, feedbackTitle, null, feedbackAction));
        final String shareTitle = this.getString(R.string.share);
        final SettingsMenuAction shareAction = new SettingsMenuAction(2, this);
        rows.add(new SettingItem(R.drawable.ic_share_gray, shareTitle, null, shareAction));
        final String premiumTitle = this.getString(R.string.subscription_premium);
        final SettingsMenuAction premiumAction = new SettingsMenuAction(3, this);
        rows.add(new SettingItem(R.drawable.ic_vip_tab, premiumTitle, null, premiumAction));
        final String purchasesTitle = this.getString(R.string.label_purchases);
        // Returns Unit.INSTANCE because the action must produce a value, as the other rows'
        // SettingsMenuAction does.
        rows.add(new SettingItem(R.drawable.ic_vip_paycard, purchasesTitle, null, () -> {
            startActivity(new Intent(this, PurchasesActivity.class));
            return Unit.INSTANCE;
        }));
        final String updateTitle = this.getString(R.string.update);
        final SettingsMenuAction updateAction = new SettingsMenuAction(4, this);
        rows.add(new SettingItem(R.drawable.ic_update, updateTitle, null, updateAction));
        // The about title is a format string with the app name substituted in.
        final String aboutTitle = this.getString(R.string.about, new Object[]{this.getString(R.string.app_name)});
        // The only row that fills the third argument, with a fixed version text, and passes null
        // instead of an action.
        rows.add(new SettingItem(R.drawable.ic_info_outline, aboutTitle, "2.3.9.386(386)", null));
        list.addAll(rows);
        recyclerView.setAdapter(new SettingsAdapter(list));
        // Setting the layout manager after the adapter is fine because layout first happens on a
        // later pass.
        final RecyclerView recyclerView2 = (RecyclerView) this.findCachedView(R.id.settingsRV);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) this.findCachedView(R.id.settingsRV)).addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * get uses an explicit Integer key and put autoboxes, so both use equal keys; a null result is
     * stored but treated as a miss, so it is looked up again next time.
     */
    public View findCachedView(final int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(resId));
        if (view == null) {
            view = findViewById(resId);
            this.viewCache.put(resId, view);
        }

        return view;
    }
}
