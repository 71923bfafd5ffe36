/*
 * Runnable that loads the activity's SkuDetails into the adapter, redraws the list, logs a
 * subscription-page show event, and then hides the loading spinner.
 */
package app.subscription;

import android.view.View;
import android.widget.ProgressBar;

import app.common.view.AppUtils;
import com.milavia.sticker.maker.subscription.SubscriptionActivity;
import com.image.fun.stickers.create.maker.R;

import java.util.List;

public final class SkuListUpdater implements Runnable {

    public final SubscriptionActivity activity;

    public SkuListUpdater(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SkuDetailsAdapter skuDetailsAdapter = activity.skuDetailsAdapter;
        List list = activity.skuDetailsList;
        // Clearing and then calling addAll replaces the adapter's rows with the activity's list;
        // notifyDataSetChanged is needed because the adapter does not observe that list.
        skuDetailsAdapter.skuDetailsList.clear();
        skuDetailsAdapter.skuDetailsList.addAll(list);
        skuDetailsAdapter.notifyDataSetChanged();
        AppUtils.logAnalyticsEvent("subs_page", "show",
                AppUtils.buildSubscriptionEventParams(
                        activity.sourcePage,
                        activity.purchases,
                        activity.skuDetailsList,
                        activity.originExtra
                )
        );
        // This touches views, so the runnable has to run on the main thread.
        ProgressBar progressBar = (ProgressBar) activity.findCachedView(R.id.loadingPB);
        progressBar.setVisibility(View.GONE);
    }
}
