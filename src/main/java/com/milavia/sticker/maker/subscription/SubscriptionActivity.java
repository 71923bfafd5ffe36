/*
 * Runs the subscription purchase page: it reads launch parameters from the intent, shows the
 * available plans in a two-column grid, and starts a billing flow for the selected plan through a
 * shared BillingRepository. The activity registers purchaseListener on the repository before a
 * purchase flow and removes it in onDestroy. The listener and onResume both watch
 * pendingSkuDetails to log success, failure or cancel. User actions and purchase outcomes are
 * logged as analytics events tagged with the source page. The Companion builds launch intents, and
 * finish may open the main screen, depending on the target page.
 */
package com.milavia.sticker.maker.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import app.common.view.AppUtils;
import app.billing.BillingRepository;
import app.subscription.LoadDataCoroutineKt;
import app.subscription.SkuDetailsAdapter;
import app.subscription.SubscriptionCountdownTimer;
import com.milavia.sticker.maker.common.view.FlashButton;
import com.milavia.sticker.maker.home.activity.MainActivity;
import app.util.text.ParseUtils;
import app.timing.ConnectionErrorToast;
import com.image.fun.stickers.create.maker.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Subscription page activity.
 */
public final class SubscriptionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the source_page extra and sent as the source parameter of the analytics events.
     */
    public String sourcePage;

    /**
     * Read from the target_page extra; finish opens MainActivity only when it equals main.
     */
    public String targetPage;

    /**
     * Bundle from the origin_extra extra and may be null. The buy_subs event bundles are new
     * Bundle copies of it, so their putString calls leave it unchanged.
     */
    public Bundle originExtra;

    /**
     * When false, a successful purchase finishes the page with no transition animation. It
     * defaults to true both here and in the intent lookup.
     */
    public boolean animAfterSuccess;

    /**
     * Purchases the user currently holds. Null or empty selects the buy-now button label and
     * leaves the old SKU and purchase token passed to the billing flow null.
     */
    public List<? extends Purchase> purchases;

    /**
     * Used here only as analytics input; the adapter keeps its own list for plan selection.
     */
    public List<? extends SkuDetails> skuDetailsList;

    /**
     * Shared instance obtained in onCreate, which must run before onClick or onDestroy uses it.
     */
    public BillingRepository billingRepository;

    /**
     * Kept so onDestroy can cancel the running timer.
     */
    public CountDownTimer countDownTimer;

    /**
     * Plan whose purchase flow was launched and whose outcome is not yet logged; null when none is
     * pending.
     */
    public SkuDetails pendingSkuDetails;

    public SkuDetailsAdapter skuDetailsAdapter;
    /**
     * Lazily created map from a view id to its view, filled by findCachedView.
     */
    public HashMap viewCache;

    public static final Companion companion = new Companion(null);

    /**
     * Sets the default that onCreate overwrites from the anim_after_success extra.
     */
    public SubscriptionActivity() {
        this.animAfterSuccess = true;
    }

    /**
     * Returns the price in micros of the first entry whose SKU equals the purchase's SKU, or 0 when none matches.
     * The list must be non-null and hold only SkuDetails, because each element is cast.
     */
    public static final long findSkuPriceMicros(SubscriptionActivity activity, Purchase purchase, List list) {
        Iterator iterator = list.iterator();

        Object match;
        while (true) {
            if (iterator.hasNext()) {
                Object candidate = iterator.next();
                // A candidate matches when the purchase's SKU list contains its SKU; the first
                // match ends the loop.
                if (!purchase.getSkus().contains(((SkuDetails) candidate).getSku()))
                    continue;

                match = candidate;
                break;
            }

            // Reached when the iterator runs out with no match, including on an empty list.
            match = null;
            break;
        }

        SkuDetails details = (SkuDetails) match;
        // Example: a matching entry priced 1990000 micros yields 1990000, and no match yields 0.
        long priceMicros = details != null ? details.getPriceAmountMicros() : 0L;
        purchase.getSkus();

        return priceMicros;
    }

    /**
     * Logs a subs_page close event tagged with the reason, marks the result as cancelled and
     * finishes; the finish override may then open the main screen.
     */
    public final void finishWithReason(String reason) {
        String source = this.sourcePage;
        List<? extends Purchase> currentPurchases = this.purchases;
        List<? extends SkuDetails> currentSkuDetails = this.skuDetailsList;
        Bundle extra = this.originExtra;
        // Base event bundle built from the source, purchases, plans and origin extra; the reason
        // key is added on top.
        Bundle params = AppUtils.logPurchaseEvent(source, currentPurchases, currentSkuDetails, extra);
        params.putString("reason", reason);
        AppUtils.logAnalyticsEvent("subs_page", "close", params);
        // Every close through this path, whether the close icon or back, reports no purchase.
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        SkuDetails skuDetails;
        // Only the close icon and the buy button are handled; other ids have no effect.
        switch (view.getId()) {
            case R.id.closeIV:
                this.finishWithReason("x");
                break;
            case R.id.startTV:
                SkuDetailsAdapter adapter = this.skuDetailsAdapter;
                // getOrNull yields null when selectedPosition is outside the adapter's list, for
                // example while that list is empty, which leads to the connection-error toast.
                skuDetails = (SkuDetails) CollectionsKt.getOrNull(adapter.skuDetailsList, adapter.selectedPosition);
                if (skuDetails != null) {
                    // Stored before launching so that onResume or purchaseListener can log the
                    // outcome for this plan.
                    this.pendingSkuDetails = skuDetails;
                    String source = this.sourcePage;
                    List<? extends Purchase> currentPurchases = this.purchases;
                    List<? extends SkuDetails> currentSkuDetails = this.skuDetailsList;
                    String sku = skuDetails.getSku();
                    Bundle extra = this.originExtra;
                    Bundle clickParams = AppUtils.logPurchaseEvent(source, currentPurchases, currentSkuDetails, extra);
                    clickParams.putString("sku", sku);
                    AppUtils.logAnalyticsEvent("subs_page", "buy_button_click", clickParams);
                    source = this.sourcePage;
                    sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    extra = this.originExtra;
                    Bundle buyParams;
                    if (extra != null)
                        buyParams = new Bundle(extra);
                    else
                        buyParams = new Bundle();
                    buyParams.putString("source", source);
                    buyParams.putString("sku", sku);
                    buyParams.putString("price", price);
                    // A second event, buy_subs start, also carries the price and is built from a
                    // copy of the origin extra.
                    AppUtils.logAnalyticsEvent("buy_subs", "start", buyParams);
                    currentPurchases = this.purchases;
                    String oldPurchaseToken = null;
                    String oldSku;
                    // The first current purchase supplies the old SKU; with no purchases it stays
                    // null.
                    if (currentPurchases != null) {
                        Purchase firstPurchase = CollectionsKt.firstOrNull(currentPurchases);
                        if (firstPurchase != null)
                            oldSku = firstPurchase.getSkus().get(0);
                        else
                            oldSku = null;
                    } else
                        oldSku = null;

                    // The token comes from the same first purchase, so old SKU and token refer to
                    // the same purchase.
                    List<? extends Purchase> purchaseList = this.purchases;
                    if (purchaseList != null) {
                        Purchase purchase = CollectionsKt.firstOrNull(purchaseList);
                        if (purchase != null)
                            oldPurchaseToken = purchase.getPurchaseToken();
                    }

                    skuDetails.getSku();
                    BillingRepository repository = this.billingRepository;
                    // Added before the flow starts so the result reaches purchaseListener;
                    // onDestroy removes it.
                    repository.addListener(this.purchaseListener);
                    repository = this.billingRepository;
                    repository.launchPurchaseFlow(this, skuDetails, oldSku, oldPurchaseToken);
                } else {
                    Context applicationContext = this.getApplicationContext();
                    long now = SystemClock.elapsedRealtime();
                    // Show the connection error at most once every 3 seconds
                    if (now - ConnectionErrorToast.lastShownMillis >= 3000L) {
                        Toast.makeText(applicationContext, R.string.connection_error_title, Toast.LENGTH_SHORT).show();
                        // Example: a tap 1000 ms after the last toast shows nothing; a tap 3000 ms
                        // or more after shows it and resets the timestamp.
                        ConnectionErrorToast.lastShownMillis = now;
                    }
                }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // Missing string extras give null and a missing anim flag gives true.
        this.sourcePage = intent.getStringExtra("source_page");
        this.originExtra = intent.getBundleExtra("origin_extra");
        this.targetPage = intent.getStringExtra("target_page");
        this.animAfterSuccess = intent.getBooleanExtra("anim_after_success", true);
        this.setContentView(R.layout.subscription_activity);
        ((RecyclerView) this.findCachedView(R.id.plansRV)).setHasFixedSize(true);
        RecyclerView plansView;
        plansView = (RecyclerView) this.findCachedView(R.id.plansRV);
        plansView.setLayoutManager(new GridLayoutManager(this, 2));
        // Receives selection callbacks and updates the button label and the policy text for the
        // chosen plan.
        this.skuDetailsAdapter = new SkuDetailsAdapter() {
            @Override
            public void onPlanSelected(SkuDetails skuDetails, String title, String period, String billFrequency) {
                SubscriptionActivity activity = SubscriptionActivity.this;
                Button button = (FlashButton) activity.findCachedView(R.id.startTV);
                Collection<? extends Purchase> currentPurchases = activity.purchases;
                // Without current purchases the button offers buying; otherwise it offers
                // upgrading to the chosen plan's title.
                button.setText(currentPurchases == null || currentPurchases.isEmpty()
                        ? activity.getString(R.string.sub_buy_now)
                        : activity.getString(R.string.subscription_upgrade_plan, title));
                String freeTrialPeriod = skuDetails.getFreeTrialPeriod();
                Pattern pattern = ParseUtils.PERIOD_PATTERN;
                int trialDays;
                // Trial days come from group 1 of ParseUtils.PERIOD_PATTERN applied to the
                // free-trial period. A null, blank or non-matching period, or a group that fails
                // to parse, gives 0.
                if (freeTrialPeriod != null && !StringsKt.isBlank(freeTrialPeriod)) {
                    try {
                        Matcher matcher = pattern.matcher(freeTrialPeriod);
                        if (matcher.matches()) {
                            String group = matcher.group(1);
                            trialDays = Integer.parseInt(group);
                        } else {
                            trialDays = 0;
                        }
                    } catch (Exception e) {
                        trialDays = 0;
                    }
                } else {
                    trialDays = 0;
                }
                StringBuilder builder = new StringBuilder();
                String lastLine;
                // With no trial the text has three lines: hint, price policy and policy_text2.
                // With a trial it has four, adds the trial days to the hint and policy, and ends
                // with policy_text3.
                if (trialDays <= 0) {
                    builder.append(activity.getString(R.string.subscription_hint_without_free_trial, billFrequency));
                    builder.append("\n");
                    Object[] args = new Object[3];
                    // Title and period are inserted in lower case, and the price as formatted by
                    // SkuDetails.
                    args[0] = title.toLowerCase();
                    args[1] = skuDetails.getPrice();
                    args[2] = period.toLowerCase();
                    builder.append(activity.getString(R.string.policy_text1_without_free_trial, args));
                    builder.append("\n");
                    lastLine = activity.getString(R.string.policy_text2);
                } else {
                    builder.append(activity.getString(R.string.subscription_hint, Integer.valueOf(trialDays),
                            billFrequency));
                    builder.append("\n");
                    Object[] args = new Object[4];
                    args[0] = title.toLowerCase();
                    args[1] = skuDetails.getPrice();
                    args[2] = period.toLowerCase();
                    // Example: a matched group of 3 puts 3 both in the hint and as the fourth
                    // policy argument.
                    args[3] = trialDays;
                    builder.append(activity.getString(R.string.policy_text1_with_free_trial, args));
                    builder.append("\n");
                    builder.append(activity.getString(R.string.policy_text2));
                    builder.append("\n");
                    lastLine = activity.getString(R.string.policy_text3);
                }
                StringBuilder policyText = builder.append(lastLine);
                TextView policyView = (TextView) activity.findCachedView(R.id.policyTV);
                policyView.setText(policyText.toString());
            }

            @Override
            public void onPlanClicked(SkuDetails item, int position) {
                SubscriptionActivity activity = SubscriptionActivity.this;
                String source = activity.sourcePage;
                List currentPurchases = activity.purchases;
                List currentSkuDetails = activity.skuDetailsList;
                String sku = item.getSku();
                Bundle extra = SubscriptionActivity.this.originExtra;
                Bundle params = AppUtils.logPurchaseEvent(source, currentPurchases, currentSkuDetails, extra);
                params.putString("sku", sku);
                AppUtils.logAnalyticsEvent("subs_page", "sku_change", params);
            }
        };
        RecyclerView plansList;
        plansList = (RecyclerView) this.findCachedView(R.id.plansRV);
        SkuDetailsAdapter adapter = this.skuDetailsAdapter;

        plansList.setAdapter(adapter);
        ((ImageView) this.findCachedView(R.id.closeIV)).setOnClickListener(this);
        ((FlashButton) this.findCachedView(R.id.startTV)).setOnClickListener(this);
        ((FlashButton) this.findCachedView(R.id.startTV)).startFlash();
        BillingRepository.BillingManager manager = BillingRepository.premiumManager;
        Context applicationContext = this.getApplicationContext();
        // getInstance receives the application context rather than the activity.
        BillingRepository repository = manager.getInstance(applicationContext);
        this.billingRepository = repository;

        repository.startConnection();
        ProgressBar loadingBar = (ProgressBar) this.findCachedView(R.id.loadingPB);
        loadingBar.setVisibility(View.VISIBLE);
        // loadData runs on a scope built on the main dispatcher.
        BuildersKt.launch(CoroutineScopeKt.MainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> LoadDataCoroutineKt.loadData(scope, this, continuation));
        // start() returns the timer itself, which is what countDownTimer then holds.
        SubscriptionCountdownTimer timer = new SubscriptionCountdownTimer(this, 86400000, 86400000, 1000);
        this.countDownTimer = timer.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whichever of onResume and purchaseListener sees pendingSkuDetails first logs the outcome
        // and clears it, so the other logs nothing for that plan.
        SkuDetails skuDetails = this.pendingSkuDetails;
        // A purchase flow that is still pending when the page resumes counts as cancelled
        if (skuDetails != null) {
            String source = this.sourcePage;
            String sku = skuDetails.getSku();
            String price = skuDetails.getPrice();
            Bundle extra = this.originExtra;
            Bundle params;
            if (extra != null)
                params = new Bundle(extra);
            else
                params = new Bundle();

            params.putString("source", source);
            params.putString("sku", sku);
            params.putString("price", price);
            AppUtils.logAnalyticsEvent("buy_subs", "cancel", params);
        }

        // Cleared even when nothing was pending, so a later resume does not log the same cancel
        // again.
        this.pendingSkuDetails = null;
    }

    /**
     * Returns the view for the id and calls findViewById only when the cache holds no view for it.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null)
            this.viewCache = new HashMap();

        View view;
        if ((view = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            // A null result is stored too, but get then returns null, so the next call looks it up
            // again.
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void finish() {
        // Every finish, including the one after a successful purchase, passes through here; with
        // target page main it starts MainActivity before the page closes.
        String target = this.targetPage;
        if (target != null) {
            // The hash test is a quick pre-check, and equals confirms the match.
            boolean hashMatches = target.hashCode() == 3343801;
            if (hashMatches)
                if (target.equals("main")) {
                    Intent intent = new Intent((Context) this, MainActivity.class);
                    this.startActivity(intent);
                }
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Logs the close with reason back instead of the default back handling.
        this.finishWithReason("back");
    }

    @Override
    public void onDestroy() {
        BillingRepository repository = this.billingRepository;

        // Removes the listener added in onClick, so the repository stops calling into this
        // destroyed activity.
        repository.removeListener(this.purchaseListener);
        CountDownTimer timer = this.countDownTimer;
        if (timer != null)
            timer.cancel();

        if (this.countDownTimer != null)
            this.countDownTimer = null;

        super.onDestroy();
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Bits of mask pick defaults: 8 nulls originExtra, 16 sets requestCode to 0, and 32 sets
         * animAfterSuccess to true. Example: mask 24 launches with no origin extra and request
         * code 0 but keeps the given anim flag. context is cast to Activity for
         * startActivityForResult.
         */
        public static void startForResult(Companion companion, Context context, String sourcePage, String targetPage, Bundle originExtra, int requestCode, boolean animAfterSuccess, int mask) {
            if ((mask & 8) != 0)
                originExtra = null;

            if ((mask & 16) != 0)
                requestCode = 0;

            if ((mask & 32) != 0)
                animAfterSuccess = true;

            Intent intent = companion.createIntent(context, sourcePage, null, originExtra, animAfterSuccess);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }

        /**
         * Uses mask bits 16 and 32 the same way for requestCode and animAfterSuccess, then opens
         * the page through open.
         */
        public static void start(Companion companion, AppCompatActivity activity, String sourcePage, String targetPage, Bundle originExtra, int requestCode, boolean animAfterSuccess, int mask) {
            if ((mask & 16) != 0)
                requestCode = 0;

            if ((mask & 32) != 0)
                animAfterSuccess = true;

            companion.open(activity, sourcePage, null, null, requestCode, animAfterSuccess);
        }

        /** Same as startForResult; the name some callers use. */
        public static void startWithDefaults(Companion companion, Context context, String sourcePage, String targetPage, Bundle originExtra, int requestCode, boolean animAfterSuccess, int mask) {
            startForResult(companion, context, sourcePage, targetPage, originExtra, requestCode, animAfterSuccess, mask);
        }

        /**
         * Packs the launch parameters under the keys that onCreate reads back.
         */
        public final Intent createIntent(Context context, String sourcePage, String targetPage, Bundle originExtra, boolean animAfterSuccess) {
            Intent intent = new Intent(context, SubscriptionActivity.class);
            intent.putExtra("source_page", sourcePage);
            intent.putExtra("target_page", targetPage);
            intent.putExtra("origin_extra", originExtra);
            intent.putExtra("anim_after_success", animAfterSuccess);
            return intent;
        }

        /**
         * Starts the page for a result, so the caller gets -1 after a purchase and RESULT_CANCELED
         * after a logged close.
         */
        public final void open(AppCompatActivity activity, String sourcePage, String targetPage, Bundle originExtra, int requestCode, boolean animAfterSuccess) {
            Intent intent = SubscriptionActivity.companion.createIntent(activity, sourcePage, targetPage, originExtra, animAfterSuccess);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Called by the repository with updated purchases. It logs the outcome only for a pending plan
     * and closes the page on success.
     */
    public final BillingRepository.BillingListener purchaseListener = new BillingRepository.BillingListener() {
        @Override
        public void onPurchasesUpdated(List<? extends Purchase> purchaseList) {
            // Ignores updates that arrive while the page is already closing.
            if (SubscriptionActivity.this.isFinishing())
                return;

            SkuDetails skuDetails = SubscriptionActivity.this.pendingSkuDetails;
            if (skuDetails != null) {
                boolean purchased = false;
                // Success means any returned purchase lists the pending SKU; a null or empty list
                // counts as failed.
                if (purchaseList != null) {
                    if (!purchaseList.isEmpty()) {
                        Iterator<? extends Purchase> iterator = purchaseList.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getSkus().contains(skuDetails.getSku())) {
                                purchased = true;
                                break;
                            }
                        }
                    }
                }

                skuDetails.getSku();
                SubscriptionActivity activity;
                String category;
                String action;
                String sku;
                Bundle extra;
                Bundle params;
                if (purchased) {
                    String source = SubscriptionActivity.this.sourcePage;
                    activity = SubscriptionActivity.this;
                    category = "buy_subs";
                    action = "success";
                    sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    extra = activity.originExtra;
                    if (extra != null)
                        params = new Bundle(extra);
                    else
                        params = new Bundle();

                    params.putString("source", source);
                    params.putString("sku", sku);
                    params.putString("price", price);
                    AppUtils.logAnalyticsEvent(category, action, params);
                } else {
                    String source = SubscriptionActivity.this.sourcePage;
                    activity = SubscriptionActivity.this;
                    category = "buy_subs";
                    action = "failed";
                    sku = skuDetails.getSku();
                    String price = skuDetails.getPrice();
                    extra = activity.originExtra;
                    if (extra != null)
                        params = new Bundle(extra);
                    else
                        params = new Bundle();

                    params.putString("source", source);
                    params.putString("sku", sku);
                    params.putString("price", price);
                    AppUtils.logAnalyticsEvent(category, action, params);
                }

                // Cleared before finishing, so onResume does not also log a cancel for this flow.
                SubscriptionActivity.this.pendingSkuDetails = null;
                if (purchased) {
                    // -1 is RESULT_OK, returned to the caller that started the page for a result.
                    SubscriptionActivity.this.setResult(-1);
                    SubscriptionActivity.this.finish();
                    // overridePendingTransition right after finish replaces the closing animation,
                    // and 0 and 0 mean none.
                    if (!SubscriptionActivity.this.animAfterSuccess)
                        SubscriptionActivity.this.overridePendingTransition(0, 0);
                }
            }

        }
    };
}
