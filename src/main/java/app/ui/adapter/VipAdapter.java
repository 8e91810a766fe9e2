/*
 * Shows the subscription plans from Play Billing SkuDetails as selectable cards and remembers one
 * selected index. Each card picks its title, badge, discount label and a struck-through original
 * price from the SKU's subscription period. The original price is derived from the real price and
 * a fixed discount per period. Tapping a card moves the selection, reports the plan text and index
 * to the listener and redraws all cards; getSelectedSku and getCurrentPlanText then read the same
 * index.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {

    public Context context;
    public ArrayList<SkuDetails> skus;
    public DecimalFormat priceFormat; // 价格显示代码
    public OnPlanSelectListener listener;
    /**
     * Starts at 1, so the second plan is selected before any tap; with fewer than two plans
     * getSelectedSku returns null until a card is tapped.
     */
    public int selectedIndex = 1;

    public VipAdapter(Context context) {
        this.context = context;
        skus = new ArrayList<>();
        // Two fixed decimals, used both to find the number inside the store's price string and to
        // print the computed original price.
        priceFormat = new DecimalFormat("0.00");
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (holder == null) {
            return;
        }

        holder.bindData(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_vip_sub, parent, false)
        );
    }

    /**
     * Null or empty input is ignored and the old plans stay; no refresh is triggered here.
     */
    public void setSkus(List<SkuDetails> datas) {

        if (datas != null && datas.size() > 0) {
            skus.clear();
            skus.addAll(datas);
        }
    }

    public void setListener(OnPlanSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return skus == null ? 0 : skus.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout layout;
        public TextView title;
        public ImageView hotIcon;
        public TextView discountText;
        public TextView contentText;
        public TextView currentPriceText;
        public TextView originalPriceText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.m_item_vip_layout);
            title = itemView.findViewById(R.id.m_item_vip_title);
            hotIcon = itemView.findViewById(R.id.m_item_vip_hot);
            discountText = itemView.findViewById(R.id.m_item_vip_discount);
            contentText = itemView.findViewById(R.id.m_item_vip_content);
            currentPriceText = itemView.findViewById(R.id.m_item_vip_current_price);
            originalPriceText = itemView.findViewById(R.id.m_item_vip_original_price);
        }


        @SuppressLint("SetTextI18n")
        public void bindData(final int position) {

            if (skus == null || skus.size() <= 0 || position < 0 || position >= skus.size()) {
                return;
            }

            final SkuDetails sku = skus.get(position);

            if (sku == null) {
                return;
            }

            // Replaces the paint flags with strike-through so the original price is drawn crossed
            // out.
            this.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            String period = sku.getSubscriptionPeriod();

            // Cards with no subscription period are left without plan text or click handling.
            if (TextUtils.isEmpty(period)) {
                return;
            }

            // Micros are millionths of the currency unit, so 4990000 gives 4.99.
            float value = sku.getPriceAmountMicros() * 1.0f / 1000000;
            // Removes the formatted number from the store price to keep its currency part, so
            // "$4.99" minus "4.99" leaves "$". If the store writes the number differently, nothing
            // is removed and the whole price string becomes the prefix.
            String prefix = sku.getPrice().replace(priceFormat.format(value), "");

            final String content;
            float originalPrice = 0.0f;

            switch (period) {

                case "P1M":
                    title.setText(BaseApplication.getContext().getResources().getString(R.string.one_month));
                    hotIcon.setVisibility(View.INVISIBLE);
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText("-20%");
                    currentPriceText.setText(sku.getPrice());
                    content = String.format(BaseApplication.getContext().getResources().getString(R.string.one_month_plan), sku.getPrice());

                    // Reverses a 20% discount: 4.99 / 0.8 is about 6.2375, shown as "$6.24".
                    originalPrice = value / 0.8f;
                    originalPriceText.setText(prefix + priceFormat.format(originalPrice));

                    break;
                case "P3M":
                    title.setText(BaseApplication.getContext().getResources().getString(R.string.three_months));
                    hotIcon.setVisibility(View.VISIBLE);
                    discountText.setVisibility(View.INVISIBLE);
                    hotIcon.setImageResource(R.drawable.ic_hot);
                    currentPriceText.setText(sku.getPrice());
                    content = String.format(BaseApplication.getContext().getResources().getString(R.string.three_month_plan), sku.getPrice());

                    // The three-month plan is shown as 30% off; 13.99 / 0.7 is about 19.986, shown
                    // as 19.99 after the prefix.
                    originalPrice = value / 0.7f;
                    originalPriceText.setText(prefix + priceFormat.format(originalPrice));
                    break;
                case "P1Y":
                    title.setText(BaseApplication.getContext().getResources().getString(R.string.one_year));
                    hotIcon.setVisibility(View.INVISIBLE);
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText("-50%");
                    currentPriceText.setText(sku.getPrice());
                    content = String.format(BaseApplication.getContext().getResources().getString(R.string.one_year_plan), sku.getPrice());
                    // The yearly plan is shown as 50% off, so the original is double the real
                    // price.
                    originalPrice = value / 0.5f;
                    originalPriceText.setText(prefix + priceFormat.format(originalPrice));

                    break;

                default:
                    // Unknown periods get an empty plan text but can still be selected.
                    content = "";
                    break;
            }


            contentText.setText(content);

            // The highlight comes from the layout's selected state, which is reset on every bind
            // so recycled cards do not keep an old highlight.
            if (position == selectedIndex) {
                layout.setSelected(true);
            } else {
                layout.setSelected(false);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before notifying so the redraw marks the newly tapped card.
                    selectedIndex = position;
                    if (listener != null) {
                        listener.onPlanSelected(content, position);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns null for an empty list or an index past the end.
     */
    public SkuDetails getSelectedSku() {

        if (selectedIndex >= 0 && selectedIndex < skus.size()) {
            return skus.get(selectedIndex);
        }

        return null;
    }

    /**
     * Builds the same text the selected card passes to the listener. Gives an empty string when
     * the index is out of range, because the exception is caught and logged, or when the period is
     * unknown.
     */
    public String getCurrentPlanText() {

        String text = "";

        try {
            SkuDetails sku = skus.get(selectedIndex);

            switch (sku.getSubscriptionPeriod()) {

                case "P1M":
                    text = String.format(BaseApplication.getContext().getResources().getString(R.string.one_month_plan), sku.getPrice());
                    break;
                case "P3M":
                    text = String.format(BaseApplication.getContext().getResources().getString(R.string.three_month_plan), sku.getPrice());
                    break;
                case "P1Y":
                    text = String.format(BaseApplication.getContext().getResources().getString(R.string.one_year_plan), sku.getPrice());
                    break;
            }

        } catch (Exception e) {
            Log.d("CF", "getCurrentPlan: " + e.getMessage());
        }

        return text;
    }

    public interface OnPlanSelectListener {
        void onPlanSelected(String text, int planIndex);
    }
}
