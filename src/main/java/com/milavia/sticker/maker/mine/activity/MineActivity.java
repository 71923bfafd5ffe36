/*
 * Shows the user's sticker packs as two tabs of a ViewPager, each a StickerPackListFragment whose
 * "type" argument selects "online" or "diy" packs, and handles clicks from the top bar, the
 * premium entry points and an overflow popup menu. The launch intent, and any later one passed to
 * onNewIntent, goes through handleIntent, which may switch the shown tab and then show at most one
 * of a rate dialog or an emoji maker promo dialog. One billing settings listener instance is added
 * in onCreate and removed in onDestroy. Views are looked up through getCachedView, which remembers
 * each lookup by id.
 */
package com.milavia.sticker.maker.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.milavia.sticker.maker.FunApplication;
import com.milavia.sticker.maker.settings.SettingsActivity;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.google.android.material.tabs.TabLayout;
import com.image.fun.stickers.create.maker.R;

import app.billing.BillingRepository;
import app.common.view.AppUtils;
import app.sticker.AppPrefs;
import app.ui.dialog.CustomDialog;
import app.home.sticker.HomePagerAdapter;
import app.sticker.emojipromo.EmojiMakerClickListener;
import app.sticker.emojipromo.EmojiMakerCloseListener;
import app.sticker.emojipromo.EmojiPromoDialogHolder;
import app.sticker.packlist.StickerPackListFragment;
import app.sticker.maker.base.mine.popup.PopupDismissListener;
import app.rate.dialog.RateUsDialog;
import app.remoteconfig.RemoteConfigRepository;
import app.sticker.data.repository.WhatsAppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MineActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Position in this list is the tab index: 0 holds the online list and 1 the diy list.
     * handleIntent checks requested page indexes against its size.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept in a field so that onDestroy removes the same instance that onCreate added.
     */
    public final BillingRepository.SettingsListener stickerListener = new StickerChangeListener();

    /**
     * Null until the first menu_iv click builds it. The popup's entry clicks dismiss it before
     * they act.
     */
    public PopupWindow optionsPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mine_activity);
        // Must be paired with the removal in onDestroy, which uses the same stickerListener
        // reference.
        BillingRepository.getInstance(FunApplication.context).settingsListeners.add(this.stickerListener);
        this.getCachedView(R.id.premiumBanner).setOnClickListener(this);
        this.getCachedView(R.id.premiumIcon).setOnClickListener(this);
        this.getCachedView(R.id.backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        // The order of the two adds below sets the tab order and must match the order of the
        // titles list, because the adapter pairs fragment i with title i.
        List<Fragment> fragmentList = this.fragments;
        Fragment packFragment = new StickerPackListFragment();
        Bundle args = new Bundle();
        args.putString("type", "online");
        packFragment.setArguments(args);

        fragmentList.add(packFragment);
        fragmentList = this.fragments;
        packFragment = new StickerPackListFragment();
        Bundle diyArgs = new Bundle();
        diyArgs.putString("type", "diy");
        packFragment.setArguments(diyArgs);
        fragmentList.add(packFragment);
        ArrayList<String> titles = new ArrayList<>();
        String title = this.getString(R.string.title_download);
        titles.add(title);
        title = this.getString(R.string.title_diy_stickers);
        titles.add(title);

        HomePagerAdapter pagerAdapter = new HomePagerAdapter(this.getSupportFragmentManager(), this.fragments, titles);
        ViewPager pager = (ViewPager)this.getCachedView(R.id.mine_vp);
        pager.setAdapter(pagerAdapter);
        ((TabLayout)this.getCachedView(R.id.mine_tabs)).setupWithViewPager((ViewPager)this.getCachedView(R.id.mine_vp));
        this.getCachedView(R.id.menu_iv).setOnClickListener(this);
        // Runs only after both fragments are added, so the page index check in handleIntent sees a
        // size of 2.
        this.handleIntent(this.getIntent());
        Intent startIntent = this.getIntent();
        // The promotion shows only when the launch intent asks for the check with a true boolean
        // and WhatsApp is not installed. Because this reads getIntent(), only the launching intent
        // is checked.
        if (startIntent != null && startIntent.hasExtra("check_whatsapp_installation") && startIntent.getBooleanExtra("check_whatsapp_installation", false) && !WhatsAppHelper.isWhatsAppInstalled(this.getPackageManager())) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            if (fragmentManager != null) {
                AppUtils.showWhatsAppPromotion(fragmentManager, FunApplication.context);
            }
        }

    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int index;
        ViewPager pager;
        // The index must be greater than 0 and less than the fragment count. With two tabs only 1
        // switches the pager, to the diy list. 0 is already the starting page, and values such as
        // -1 or 5 are ignored.
        if (intent.hasExtra("target_page_index") && (index = intent.getIntExtra("target_page_index", 0)) > 0 && index < this.fragments.size()) {
            pager = (ViewPager)this.getCachedView(R.id.mine_vp);
            pager.setCurrentItem(index);
        }

        RateUsDialog.Companion rateCompanion = RateUsDialog.companion;
        // The rate branch is taken only when the static rateDialogShown flag is false, the network
        // is connected and shouldPromptRate() is true. Otherwise the emoji promo may show. When
        // the rate branch is eligible but the intent lacks the diy rate extra, neither dialog
        // shows.
        if (RateUsDialog.rateDialogShown || !AppUtils.isNetworkConnected(FunApplication.context) || !rateCompanion.shouldPromptRate()) {
            if (intent.getBooleanExtra("show_emoji_maker_dialog", false)) {
                // The dialog is kept in a static holder, so an earlier promo that is still visible
                // makes this call return rather than open a second one on top.
                final Dialog shownDialog = EmojiPromoDialogHolder.dialog;
                if (shownDialog != null) {
                    if (shownDialog.isShowing()) {
                        return;
                    }
                }

                CustomDialog.CustomDialogBuilder emojiDialog = new CustomDialog.CustomDialogBuilder(this);
                emojiDialog.cancelable = true;
                emojiDialog.setLayout(R.layout.dialog_emoji_maker);
                emojiDialog.theme = R.style.Dialog;
                emojiDialog.width = CustomDialog.defaultWidth(this);
                emojiDialog.height = CustomDialog.defaultHeight(this);
                emojiDialog.setClickListener(R.id.btnGet, new EmojiMakerClickListener(this));
                emojiDialog.setClickListener(R.id.ivClose, EmojiMakerCloseListener.instance);
                // Stored back in the holder so that a later intent can see this dialog is showing.
                EmojiPromoDialogHolder.dialog = emojiDialog.build();
                EmojiPromoDialogHolder.dialog.show();
                // Counts how many times the promo was shown: a stored 2 becomes 3. If nothing is
                // stored, it reads 0 and writes 1. apply() saves the new value asynchronously.
                int emojiShowCount = AppPrefs.getInstance().prefs.getInt("emojimaker_dialog_count", 0);
                AppUtils.logFallbackEvent("diy_to_emojimaker", "show");
                AppPrefs.getInstance().prefs.edit().putInt("emojimaker_dialog_count", emojiShowCount + 1).apply();
            }
        } else if (intent.hasExtra("show_rate_dialog_by_diy") && intent.getBooleanExtra("show_rate_dialog_by_diy", false) && "1".equals(RemoteConfigRepository.INSTANCE.getString("diy_rate", "1"))) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            if (fragmentManager != null) {
                rateCompanion.show(fragmentManager, "rate", "_diy_ok", 4353);
            }

            // Set even when no fragment manager was available. Because the flag is static, this
            // path does not prompt again for the rest of the process.
            RateUsDialog.rateDialogShown = true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A running instance gets later intents here instead of through onCreate. getIntent() is
        // not updated, so the WhatsApp check in onCreate never sees these intents.
        this.handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillingRepository.BillingManager billingManager = BillingRepository.premiumManager;
        Context context = FunApplication.context;
        billingManager.getInstance(context).settingsListeners.remove(this.stickerListener);
    }

    /**
     * Raw map from an Integer view id to its View, created on the first lookup.
     */
    public HashMap viewCache;
    public View getCachedView(int id) {
        if(viewCache == null) {
            viewCache = new HashMap();
        }
        // A lookup that found nothing stores null, and get then returns null again. Missing ids
        // are therefore searched with findViewById on every call.
        View view =(View)viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Handles both the activity's own views and the popup entries, because the popup entries
        // are given this activity as their listener.
        switch(v.getId()) {
            case R.id.feedback_entry_layout: {
                PopupWindow popup = this.optionsPopup;
                if (popup != null) {
                    popup.dismiss();
                }

                AppUtils.logAnalyticsEvent("feedback_dialog", "enter_click", AppUtils.createDefaultBundle());
                AppUtils.sendEmail(this, this.getString(R.string.feedback_email), this.getString(R.string.feedback_subject));
                return;
            }
            case R.id.menu_iv: {
                // Building, setup and showAsDropDown all happen only while optionsPopup is null.
                // The analytics event after this block is logged on every menu click.
                if (this.optionsPopup == null) {
                    View contentView = View.inflate(v.getContext(), R.layout.main_options_window, null);
                    View entryView = contentView.findViewById(R.id.rate_entry_layout);
                    View.OnClickListener listener = this;
                    entryView.setOnClickListener(listener);
                    entryView = contentView.findViewById(R.id.feedback_entry_layout);
                    entryView.setOnClickListener(listener);
                    entryView = contentView.findViewById(R.id.share_entry_layout);
                    entryView.setOnClickListener(listener);
                    entryView = contentView.findViewById(R.id.settings_entry_layout);
                    entryView.setOnClickListener(listener);
                    TextView shareTextView = contentView.findViewById(R.id.shareTV);
                    int tintColor = ContextCompat.getColor(v.getContext(), R.color.option_drawable_tint);
                    // Both the absolute and the relative compound drawables are tinted. mutate()
                    // gives each wrapped drawable its own state, so the tint does not carry over
                    // to other users of the same resource.
                    for(Drawable drawable : shareTextView.getCompoundDrawables()) {
                        if (drawable != null) {
                            Drawable it = DrawableCompat.wrap(drawable).mutate();
                            it.setTint(tintColor);
                        }
                    }

                    for(Drawable drawable : shareTextView.getCompoundDrawablesRelative()) {
                        if (drawable != null) {
                            Drawable it = DrawableCompat.wrap(drawable).mutate();
                            it.setTint(tintColor);
                        }
                    }

                    // Measured before showing, so that getMeasuredWidth() is known for the
                    // horizontal offset passed to showAsDropDown.
                    contentView.measure(-2, -2);
                    this.optionsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentView.setBackgroundResource(R.drawable.bg_window);
                    PopupWindow popup = this.optionsPopup;
                    if (popup != null) {
                        popup.setElevation((float)this.getResources().getDimensionPixelSize(R.dimen.main_options_elevation));
                    }

                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    popup = this.optionsPopup;
                    if (popup != null) {
                        // A focusable popup takes focus and key events while it is shown.
                        popup.setFocusable(true);
                    }

                    popup = this.optionsPopup;
                    if (popup != null) {
                        popup.setOnDismissListener(new PopupDismissListener(this));
                    }

                    popup = this.optionsPopup;
                    if (popup != null) {
                        // Right edge of the popup lines up with the right edge of the menu icon
                        popup.showAsDropDown(v, -contentView.getMeasuredWidth() + v.getWidth(), 0);
                    }
                }

                AppUtils.logAnalyticsEvent("home", "setting", AppUtils.createDefaultBundle());
                return;
            }
            case R.id.premiumBanner: {
                AppUtils.logSubsClick("mine_vip_banner", null);
                // Identical to the premium icon case except for the source tag passed to logging
                // and to the subscription screen.
                SubscriptionActivity.Companion.startForResult(SubscriptionActivity.companion, this, "mine_vip_banner", null, null, 0, false, 48);
                return;
            }
            case R.id.premiumIcon: {
                AppUtils.logSubsClick("mine_top_bar_vip_icon", null);
                SubscriptionActivity.Companion.startForResult(SubscriptionActivity.companion, this, "mine_top_bar_vip_icon", null, null, 0, false, 48);
                return;
            }
            case R.id.rate_entry_layout: {
                PopupWindow popup = this.optionsPopup;
                if (popup != null) {
                    popup.dismiss();
                }

                AppUtils.logAnalyticsEvent("rate_dialog", "enter_click", AppUtils.createDefaultBundle());
                RateUsDialog.Companion rateCompanion = RateUsDialog.companion;
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                // Mask 14 keeps the default values of every argument after the fragment manager
                RateUsDialog.Companion.showWithDefaults(rateCompanion, fragmentManager, null, null, 0, 14);
                return;
            }
            case R.id.settings_entry_layout: {
                PopupWindow popup = this.optionsPopup;
                if (popup != null) {
                    popup.dismiss();
                }

                AppUtils.logAnalyticsEvent("home", "setting_click", AppUtils.createDefaultBundle());
                this.startActivity(new Intent(this, SettingsActivity.class));
                return;
            }
            case R.id.share_entry_layout: {
                PopupWindow popup = this.optionsPopup;
                if (popup != null) {
                    popup.dismiss();
                }

                AppUtils.logAnalyticsEvent("share_dialog", "enter_click", AppUtils.createDefaultBundle());
                // The store link is the format argument for the option_share string, and the
                // result is handed to AppUtils.shareText.
                String shareText = this.getString(R.string.option_share, "https://play.google.com/store/apps/details?id=com.image.fun.stickers.create.maker&referrer=utm_source%3Dshare_button");
                AppUtils.shareText(this, shareText);
                return;
            }
            default:
                // Clicks from any other view id are ignored.
                return;
        }
    }
}
