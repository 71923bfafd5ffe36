/*
 * RecyclerView adapter that shows one row per SkuDetails and tracks a single selected row. Binding
 * a row fills in its title and price, adds a struck-through promo line on the first row, and
 * colors the selected row orange. Binding the selected row also reports the plan, its period word
 * and its capitalized billing frequency through onPlanSelected. Clicking a row moves
 * selectedPosition, rebinds the old and new rows, then calls onPlanClicked.
 */
package app.subscription;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.image.fun.stickers.create.maker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public class SkuDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter position of the highlighted row; it starts at 0, so the first row counts as selected
     * before any click.
     */
    public int selectedPosition;
    /**
     * Backing list for getItemCount and binding; whoever edits it must call a notify method,
     * because the adapter does not watch it.
     */
    public final List<SkuDetails> skuDetailsList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return skuDetailsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlanViewHolder viewHolder = (PlanViewHolder) holder;
        // getOrNull gives null for an out-of-range position, and then the row is left unbound.
        SkuDetails details = CollectionsKt.getOrNull(skuDetailsList, position);
        if (details != null) {
            View itemView = viewHolder.itemView;
            Resources resources = itemView.getResources();
            String period;
            // Both SKU spellings of each plan map to the same period word; an unknown SKU gives an
            // empty period.
            switch (details.getSku()) {
                case "app_full_sub_monthly":
                case "full_sub_monthly":
                    period = resources.getString(R.string.subscription_month);
                    break;
                case "app_full_sub_weekly":
                case "full_sub_weekly":
                    period = resources.getString(R.string.subscription_week);
                    break;
                case "app_full_sub_yearly":
                case "full_sub_yearly":
                    period = resources.getString(R.string.subscription_year);
                    break;
                default:
                    period = "";
                    break;
            }
            Resources frequencyResources = itemView.getResources();
            String frequency;
            // Same SKU mapping, this time to the billing-frequency title passed on to
            // onPlanSelected; unknown SKUs again give an empty string.
            switch (details.getSku()) {
                case "app_full_sub_monthly":
                case "full_sub_monthly":
                    frequency = frequencyResources.getString(R.string.subscription_monthly_title);
                    break;
                case "app_full_sub_weekly":
                case "full_sub_weekly":
                    frequency = frequencyResources.getString(R.string.subscription_weekly_title);
                    break;
                case "app_full_sub_yearly":
                case "full_sub_yearly":
                    frequency = frequencyResources.getString(R.string.subscription_yearly);
                    break;
                default:
                    frequency = "";
                    break;
            }
            String price = details.getPrice();

            itemView.setSelected(position == viewHolder.adapter().selectedPosition);
            TextView planTitleTV = itemView.findViewById(R.id.planTitleTV);
            // The title depends only on position, not on the SKU: row 0 shows the one-month label
            // and every other row the one-year label, so the list order must match.
            planTitleTV.setText(itemView.getResources().getText(
                    position == 0 ? R.string.sub_one_month : R.string.sub_one_year
            ));

            TextView tvPriceOff = itemView.findViewById(R.id.sub_price_off);
            TextView planDesTV = itemView.findViewById(R.id.planDescTV);

            // Only row 0 shows the discount badge and a struck-through old price; other rows use
            // INVISIBLE, so the hidden views still take up their layout space.
            if (position == 0) {
                tvPriceOff.setVisibility(View.VISIBLE);
                planDesTV.setVisibility(View.VISIBLE);
                planDesTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                planDesTV.setText("19.9$");
            } else {
                tvPriceOff.setVisibility(View.INVISIBLE);
                planDesTV.setVisibility(View.INVISIBLE);
            }

            TextView planPriceTV = itemView.findViewById(R.id.planPriceTV);
            planPriceTV.setText(price);
            // Every bind sets both colors, so a recycled view never keeps a highlight from the row
            // it showed before.
            if (viewHolder.adapter().selectedPosition == position) {
                planTitleTV.setTextColor(Color.parseColor("#ffffa705"));
                planPriceTV.setTextColor(Color.parseColor("#ffffa705"));
            } else {
                planTitleTV.setTextColor(Color.WHITE);
                planPriceTV.setTextColor(Color.WHITE);
            }

            // The selected row calls onPlanSelected each time it is bound, including the rebind
            // that follows the click which selected it.
            if (viewHolder.getAdapterPosition() == viewHolder.adapter().selectedPosition) {
                String title = details.getTitle();
                // Capitalize the first character of the billing frequency
                Locale locale = Locale.getDefault();
                // An empty frequency is skipped, and only a leading lower-case character is
                // changed, so "monthly" becomes "Monthly". Title case is used where it differs
                // from upper case; otherwise the first letter is upper-cased with the default
                // locale.
                if (frequency.length() > 0) {
                    char first = frequency.charAt(0);
                    if (Character.isLowerCase(first)) {
                        StringBuilder builder = new StringBuilder();
                        char titleCase = Character.toTitleCase(first);
                        if (titleCase != Character.toUpperCase(first)) {
                            builder.append(titleCase);
                        } else {
                            builder.append(frequency.substring(0, 1).toUpperCase(locale));
                        }
                        frequency = builder.append(frequency.substring(1)).toString();
                    }
                }
                viewHolder.adapter().onPlanSelected(details, title, period, frequency);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(
                R.layout.subscription_inventory_item,
                parent,
                false
        );
        return new PlanViewHolder(view);
    }

    public void onPlanSelected(
            SkuDetails details,
            String title,
            String period,
            String billFrequency
    ) {
        throw null;
    }

    public void onPlanClicked(SkuDetails details, int position) {
        throw null;
    }

    public final class PlanViewHolder extends RecyclerView.ViewHolder {

        public PlanViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> {
                // While the holder has no adapter position, getAdapterPosition returns -1,
                // getOrNull yields null and the click is ignored.
                SkuDetails details = CollectionsKt.getOrNull(adapter().skuDetailsList, getAdapterPosition());
                if (details != null) {
                    SkuDetailsAdapter adapter = adapter();
                    int clickedPosition = getAdapterPosition();
                    int previousPosition = adapter.selectedPosition;
                    adapter.selectedPosition = clickedPosition;
                    // Both the old and the new row are rebound, so one loses its highlight and the
                    // other gains it; clicking the already selected row just rebinds it twice.
                    // onPlanClicked runs before those rebinds, since notifyItemChanged only
                    // schedules them.
                    adapter.notifyItemChanged(previousPosition);
                    adapter.notifyItemChanged(clickedPosition);
                    adapter().onPlanClicked(details, getAdapterPosition());
                }
            });
        }

        final SkuDetailsAdapter adapter() {
            return SkuDetailsAdapter.this;
        }
    }
}
