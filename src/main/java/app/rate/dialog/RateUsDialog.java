/*
 * A five-star rate-us dialog fragment that logs analytics events for show, star taps, button taps
 * and back presses. Companion.show passes a log suffix and a show type as arguments, and onAttach
 * copies them into fields before onCreateDialog runs. onCreateDialog wires every star, the
 * call-to-action and the close icon to one RateClickListener and starts at zero stars. Star
 * visibility doubles as the mode read by logBackClick. Show and dismiss are announced by local
 * broadcasts that carry dialog_name rate_dialog.
 */
package app.rate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.image.fun.stickers.create.maker.R;

import app.common.view.AppUtils;
import app.sticker.AppPrefs;
import app.ui.dialog.BaseDialog;

import app.util.StringBuilderUtil;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RateUsDialog extends BaseDialog {
    public static final Companion companion = new Companion(null);

    public TextView ctaView;
    /**
     * Number of stars chosen; setRating keeps it between 0 and the number of stars, and it is
     * logged as the star value.
     */
    public int rating;
    /**
     * Optional suffix that buildLogName appends to analytics names; null or empty leaves the names
     * unsuffixed.
     */
    public String logSuffix;
    /**
     * Stays -1 until the arguments supply a value. Only 4353 and 4354 trigger the extra
     * type-specific show and click events.
     */
    public int showType = -1;
    public View[] starViews;
    public TextView titleView;
    public View rootView;
    public static boolean rateDialogShown;

    public static final class Companion {

        public Companion(DefaultConstructorMarker markerAnnotation) {
        }

        /**
         * Returns false once rated_five_star is set, or when the stored rated_version_code is 386
         * or higher. For example, with nothing stored the code reads as 0 and the result is true;
         * with 386 stored the result is false.
         */
        public final boolean shouldPromptRate() {
            AppPrefs appPrefs = AppPrefs.getInstance();
            SharedPreferences prefs = appPrefs.prefs;
            if (prefs.getBoolean("rated_five_star", false)) {
                return false;
            }
            if (!(386 > AppPrefs.getInstance().prefs.getInt("rated_version_code", 0))) {
                return false;
            }
            return true;
        }

        // Bit 2 of the mask selects the default tag, bit 4 the default log suffix, bit 8 the default
        // show type
        public static void showWithDefaults(
                Companion companion, FragmentManager fragmentManager, String tag, String logSuffix, int showType, int mask) {
            // For example, mask 6 uses tag rate and a null suffix but keeps the given show type,
            // while mask 0 passes all three arguments through unchanged.
            companion.show(fragmentManager, (mask & 2) != 0 ? "rate" : tag, (mask & 4) != 0 ? null : logSuffix, (mask & 8) != 0 ? -1 : showType);
        }

        public final void show(FragmentManager fragmentManager, String tag, String logSuffix, int showType) {
            // A new fragment is made on each call. The settings travel as fragment arguments,
            // which Android restores when it recreates the fragment.
            RateUsDialog dialog = new RateUsDialog();
            Bundle args = new Bundle();
            args.putString("log_suffix", logSuffix);
            args.putInt("show_type", showType);
            dialog.setArguments(args);
            dialog.show(fragmentManager, tag);
        }

    }

    /**
     * Stars stay visible until RateAnimationListener hides them, so their visibility tells rating mode
     * from feedback mode.
     */
    public static final void logBackClick(RateUsDialog dialog) {
        // Indexing stars[0] needs onCreateDialog to have run. The mode is stored under the
        // suffixed back_dialog key and sent with close_back_click.
        View[] stars = dialog.starViews;
        String mode;
        if (stars[0].getVisibility() == View.VISIBLE) {
            mode = "rate";
        } else {
            mode = "feedback";
        }

        Bundle bundle = AppUtils.createDefaultBundle();
        bundle.putString(dialog.buildLogName("back_dialog", dialog.logSuffix), mode);
        AppUtils.logAnalyticsEvent(dialog.buildLogName("rate_dialog", dialog.logSuffix), "close_back_click", bundle);
    }

    /**
     * Logs rate_btn_click or feedback_btn_click with the star count. For the rate button it also
     * logs a type-specific event, with is_jump_gp set to 1 when the same checks as
     * shouldPromptRate pass and 0 otherwise. is_jump_gp is added only after the first event has
     * been logged.
     */
    public final void logRateClick(boolean clickRate) {
        Bundle bundle = AppUtils.createDefaultBundle();
        bundle.putString("star", String.valueOf(this.rating));
        String event;
        if (clickRate) {
            event = "rate_btn_click";
        } else {
            event = "feedback_btn_click";
        }

        AppUtils.logAnalyticsEvent(this.buildLogName("rate_dialog", this.logSuffix), event, bundle);
        if (clickRate) {
            boolean jumpToStore = !AppPrefs.getInstance().prefs.getBoolean("rated_five_star", false)
                    && 386 > AppPrefs.getInstance().prefs.getInt("rated_version_code", 0);
            bundle.putInt("is_jump_gp", jumpToStore ? 1 : 0);

            String clickEvent;
            int type = this.showType;
            if (type == 4354) {
                clickEvent = "add_rate_click";
            } else {
                // Show types other than 4353 and 4354 return here without the second event.
                if (type != 4353) {
                    return;
                }
                clickEvent = "diy_rate_click";
            }

            AppUtils.logAnalyticsEvent(clickEvent, "rate_btn_click", bundle);
        }
    }

    public static final void logStarClick(RateUsDialog dialog) {
        Bundle bundle = AppUtils.createDefaultBundle();
        bundle.putString("star", String.valueOf(dialog.rating));
        AppUtils.logAnalyticsEvent(dialog.buildLogName("rate_dialog", dialog.logSuffix), "star_click", bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        if (activity == null) {
            // The application context taken below is needed by the show broadcast, so an
            // unattached fragment fails here.
            throw new IllegalStateException("");
        }
        final Context appContext = activity.getApplicationContext();
        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        View view = View.inflate(this.getContext(), R.layout.rate_us_dialog, null);
        this.rootView = view;
        // The order matters: setRating selects stars by position, so star_iv1 counts as star 1.
        this.starViews = new View[]{view.findViewById(R.id.star_iv1), view.findViewById(R.id.star_iv2), view.findViewById(R.id.star_iv3), view.findViewById(R.id.star_iv4), view.findViewById(R.id.star_iv5)};
        View found = view.findViewById(R.id.title_tv);
        this.titleView = (TextView) found;
        found = view.findViewById(R.id.cta_tv);
        this.ctaView = (TextView) found;
        View.OnClickListener clickListener = new RateClickListener(this);
        TextView cta = this.ctaView;
        cta.setOnClickListener(clickListener);
        found = view.findViewById(R.id.close_iv);
        found.setOnClickListener(clickListener);
        View[] stars = this.starViews;
        for (int i = 0; i < stars.length; ++i) {
            stars[i].setOnClickListener(clickListener);
        }

        // Starting at 0 disables the call-to-action until a star is picked. setRating needs
        // starViews and ctaView, which are assigned above.
        this.setRating(0);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface it) {
                Intent intent = new Intent("com.milavia.sticker.maker.DIALOG_SHOW");
                intent.putExtra("dialog_name", "rate_dialog");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                // The counter is read, incremented and written back before logging, so the first
                // show logs show_cnt 1.
                int showCount = AppPrefs.getInstance().prefs.getInt("rate_dialog_show_cnt", 0);
                AppPrefs appPrefs = AppPrefs.getInstance();
                showCount = showCount + 1;
                appPrefs.prefs.edit().putInt("rate_dialog_show_cnt", showCount).apply();

                RateUsDialog self = RateUsDialog.this;
                Bundle bundle = AppUtils.createDefaultBundle();
                bundle.putString("show_cnt", String.valueOf(showCount));
                AppUtils.logAnalyticsEvent(self.buildLogName("rate_dialog", self.logSuffix), "rate_dialog_show", bundle);
                String showEvent;
                // Any other show type stops after the general rate_dialog_show event.
                switch (self.showType) {
                    case 4353:
                        showEvent = "diy_rate_show";
                        break;
                    case 4354:
                        showEvent = "add_rate_show";
                        break;
                    default:
                        return;
                }

                AppUtils.logAnalyticsEvent(showEvent, "rate_dialog_show", bundle);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Checking ACTION_UP logs the click once, on release.
                // Returning false leaves the back key to the dialog's default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    RateUsDialog.logBackClick(RateUsDialog.this);
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDialogDestroyed() {
    }

    public final String buildLogName(String base, String suffix) {
        // StringBuilderUtil.concat joins the suffix to base; a null or empty suffix returns base
        // unchanged.
        if (suffix != null && suffix.length() != 0) {
            return StringBuilderUtil.concat(base, suffix);
        }
        return base;
    }

    public final void setRating(int rating) {
        View[] stars = this.starViews;
        int count = stars.length;
        // Clamps to the range 0 to the star count; with five stars, 7 becomes 5 and -2 becomes 0.
        // Stars whose index is below the rating are selected, so a rating of 3 selects the first
        // three.
        if (rating < 0) {
            rating = 0;
        } else if (rating > count) {
            rating = count;
        }
        this.rating = rating;
        TextView ctaView = this.ctaView;
        boolean enabled;
        // The call-to-action is enabled only when at least one star is chosen.
        if (rating > 0) {
            enabled = true;
        } else {
            enabled = false;
        }
        ctaView.setEnabled(enabled);

        for (int i = 0; i < count; ++i) {
            this.starViews[i].setSelected(i < this.rating);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reading the arguments here sets logSuffix and showType before onCreateDialog and the
        // show listener use them. Without arguments they stay null and -1.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.logSuffix = bundle.getString("log_suffix");
            this.showType = bundle.getInt("show_type");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss broadcast mirrors the one sent on show. It is skipped when the fragment no
        // longer has a context.
        Context context = this.getContext();
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                Intent intent = new Intent("com.milavia.sticker.maker.DIALOG_DISMISS");
                intent.putExtra("dialog_name", "rate_dialog");
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lookup is null-checked. If one is missing, widthPixels keeps its default, and the
        // width below is computed from that.
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = this.getActivity();
        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(metrics);
                }
            }
        }

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    // The height is taken from the window's current attributes. On a 1080 px wide
                    // screen the width becomes (int) 950.4, which is 950.
                    int height = params.height;
                    Dialog currentDialog = this.getDialog();
                    if (currentDialog != null) {
                        Window currentWindow = currentDialog.getWindow();
                        if (currentWindow != null) {
                            // Dialog takes 88% of the screen width
                            currentWindow.setLayout((int) (metrics.widthPixels * 0.88), height);
                        }
                    }
                }
            }
        }
    }
}
