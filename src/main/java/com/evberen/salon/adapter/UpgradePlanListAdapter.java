/*
 * Shows membership plans as cards that are coloured and given an icon according to the plan name,
 * with the currency, the status and a detail section that can be expanded or collapsed. The
 * expanded flag lives on each PlanBean. onBindViewHolder reads it, and ViewHolder.onClick flips it
 * and calls notifyItemChanged, which makes RecyclerView bind that card again. Taps on the get icon
 * or its label go instead to the ItemListener stored through setListener. The list passed to the
 * constructor is kept by reference, so flag changes are written straight into the caller's beans.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.PlanBean;

import java.util.ArrayList;

public class UpgradePlanListAdapter extends RecyclerView.Adapter<UpgradePlanListAdapter.ViewHolder> {

    /**
     * Used only to turn colour resource ids into colour values while binding.
     */
    public Context mContext;
    private ArrayList<PlanBean> arrayList;
    private ItemListener myListener;

    /**
     * Both fields are assigned only when the context is non-null; a null context leaves the list
     * unset as well.
     */
    public UpgradePlanListAdapter(Context mContext, ArrayList<PlanBean> arrayList) {
        if (mContext != null) {
            this.mContext = mContext;
            this.arrayList = arrayList;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params in the XML take effect.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_upgrade_plan_list, parent, false);
        ViewHolder viewholder = new ViewHolder(v);
        return viewholder;
    }

    /**
     * Replaces any listener set earlier; it receives only the get-icon and get-label taps.
     */
    public void setListener(ItemListener itemListener) {
        this.myListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PlanBean beanData = arrayList.get(position);

        int planColor;
        int planIcon;

        // Names are matched ignoring case, so "gold" and "GOLD" both take the gold branch.
        // PLATINUM and PREMIUM share one colour and icon, "Prime" gets the ic_plan_premium
        // drawable, and any other name, such as "Bronze", gets the default colour and icon.
        if (beanData.getPlanName().equalsIgnoreCase("PLATINUM") || beanData.getPlanName().equalsIgnoreCase("PREMIUM")) {
            planColor = R.color.color_platinum_plan;
            planIcon = R.drawable.ic_plan_platinium;
        } else if (beanData.getPlanName().equalsIgnoreCase("DIAMOND")) {
            planColor = R.color.color_diamond_plan;
            planIcon = R.drawable.ic_plan_diamond;
        } else if (beanData.getPlanName().equalsIgnoreCase("Gold")) {
            planColor = R.color.color_gold_plan;
            planIcon = R.drawable.ic_plan_gold;
        } else if (beanData.getPlanName().equalsIgnoreCase("Silver")) {
            planColor = R.color.color_silver_plan;
            planIcon = R.drawable.ic_plan_silver;
        } else if (beanData.getPlanName().equalsIgnoreCase("Prime")) {
            planColor = R.color.color_prime_plan;
            planIcon = R.drawable.ic_plan_premium;
        } else {
            planColor = R.color.color_default_plan;
            planIcon = R.drawable.ic_plan_default;
        }

        // One resolved colour tints all five text fields, so a card's name, amount and counts
        // always share the plan colour.
        holder.txtPlanName.setTextColor(ContextCompat.getColor(mContext, planColor));
        holder.txtPlanAmount.setTextColor(ContextCompat.getColor(mContext, planColor));
        holder.txtLeadsCount.setTextColor(ContextCompat.getColor(mContext, planColor));
        holder.txtDaysCount.setTextColor(ContextCompat.getColor(mContext, planColor));
        holder.txtHighlightCount.setTextColor(ContextCompat.getColor(mContext, planColor));
        // The icon is set as the view's background, not as its image source.
        holder.imgProfile.setBackgroundResource(planIcon);

        // Types :  dirham, dollar
        String currencyPrefix = beanData.getPlanAmountType();

        // Any other amount type is shown exactly as received; for example "euro" stays "euro",
        // while "DOLLAR" becomes "$" because the match ignores case.
        if (beanData.getPlanAmountType().equalsIgnoreCase("dirham")) {
            currencyPrefix = "AED";
        }
        else if (beanData.getPlanAmountType().equalsIgnoreCase("dollar")) {
            currencyPrefix = "$";
        }

        holder.txtPlanCurrency.setText(currencyPrefix);
        holder.txtPlanName.setText(beanData.getPlanName());
        // Fixed text shown on the line below the plan name.
        holder.txtPlanName1.setText("Membership");
        holder.txtPlanAmount.setText(beanData.getPlanAmount());
        holder.txtLeadsCount.setText(beanData.getLeads());
        holder.txtHighlightCount.setText(beanData.getHighlightListing());
        holder.txtDaysCount.setText(beanData.getPlanDuration());
        holder.lblDays.setText(beanData.getDurationType());

        // Only status "A" shows the green dot; any other status clears it.
        if (beanData.getStatus().equalsIgnoreCase("A")) {
            holder.lblStatus.setText("Active");
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.status_green));
            holder.imgStatus.setImageResource(R.drawable.bg_green_circle);
        } else {
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.themeLightGray));
            holder.lblStatus.setText("Inactive");
            // Holders are recycled, so a card that last showed an active plan would keep its green
            // dot unless the drawable is cleared here.
            holder.imgStatus.setImageDrawable(null);
        }

        // Expanded cards show the detail labels and a filled arrow background tinted in the plan
        // colour, with a white arrow. Collapsed cards hide the labels and put the plan colour on
        // the arrow instead, leaving the white background untinted. setSelected mirrors the
        // expanded state onto the arrow view.
        if (beanData.isPlanExpandable()) {
            holder.layoutLeftLabels.setVisibility(View.VISIBLE);
            holder.layoutRightLabels.setVisibility(View.VISIBLE);
            holder.imgGet.setVisibility(View.VISIBLE);
            holder.lblGet.setVisibility(View.VISIBLE);
            holder.lblGet.setVisibility(View.VISIBLE);
            holder.lblPlanDetail.setVisibility(View.VISIBLE);
            holder.imgArrowBg.setImageResource(R.drawable.bg_get_plan_bottom);
            // All four channels at 255 give opaque white.
            holder.imgArrow.setColorFilter(Color.argb(255, 255, 255, 255));
            holder.imgArrowBg.setColorFilter(ContextCompat.getColor(mContext, planColor));
            holder.imgGet.setColorFilter(ContextCompat.getColor(mContext, planColor));
            holder.imgArrow.setSelected(true);
        } else {
            holder.layoutLeftLabels.setVisibility(View.GONE);
            holder.layoutRightLabels.setVisibility(View.GONE);
            holder.imgGet.setVisibility(View.GONE);
            holder.lblGet.setVisibility(View.GONE);
            holder.lblGet.setVisibility(View.GONE);
            holder.lblPlanDetail.setVisibility(View.GONE);
            holder.imgArrowBg.setImageResource(R.drawable.bg_get_plan_bottom_white);
            // Removes a plan-colour tint left from an earlier expanded bind on this recycled
            // holder, so the white background drawable shows untinted.
            holder.imgArrowBg.clearColorFilter();
            holder.imgArrow.setColorFilter(ContextCompat.getColor(mContext, planColor));
            holder.imgGet.setColorFilter(ContextCompat.getColor(mContext, planColor));
            holder.imgArrow.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Called with the bean of the tapped card, only when the get icon or the get label is tapped.
     */
    public interface ItemListener {
        void getClicked( PlanBean data);
    }

    /**
     * A single OnClickListener instance serves all five clickable views and tells them apart by
     * view id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgProfile;
        private ImageView imgStatus;
        private ImageView imgGet;
        private ImageView imgArrowBg;
        private ImageView imgArrow;
        private TextView txtPlanName;
        private TextView txtPlanName1;
        private TextView txtPlanCurrency;
        private TextView txtPlanAmount;
        private TextView lblPlanDescription;
        private TextView lblPlanDetail;
        private TextView lblLeads;
        private TextView txtLeadsCount;
        private TextView lblDays;
        private TextView txtDaysCount;
        private TextView lblHighlight;
        private TextView txtHighlightCount;
        private TextView lblStatus;
        private TextView lblGet;
        private LinearLayout layoutLeftLabels;
        private LinearLayout layoutRightLabels;
        private ImageView imgStar;

        public ViewHolder(View itemView) {
            super(itemView);
            imgProfile = itemView.findViewById(R.id.imgPlan);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            imgGet = itemView.findViewById(R.id.imgGet);
            imgArrowBg = itemView.findViewById(R.id.imgArrowBg);
            imgArrow = itemView.findViewById(R.id.imgArrow);
            txtPlanName = itemView.findViewById(R.id.txtPlanName);
            txtPlanName1 = itemView.findViewById(R.id.txtPlanName1);
            txtPlanCurrency = itemView.findViewById(R.id.txtPlanCurrency);
            txtPlanAmount = itemView.findViewById(R.id.txtPlanAmount);
            lblPlanDescription = itemView.findViewById(R.id.lblPlanDescription);
            lblPlanDetail = itemView.findViewById(R.id.lblPlanDetail);
            lblLeads = itemView.findViewById(R.id.lblLeads);
            txtLeadsCount = itemView.findViewById(R.id.txtLeadsCount);
            lblDays = itemView.findViewById(R.id.lblDays);
            txtDaysCount = itemView.findViewById(R.id.txtDaysCount);
            lblHighlight = itemView.findViewById(R.id.lblHighlight);
            txtHighlightCount = itemView.findViewById(R.id.txtHighlightCount);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            lblGet = itemView.findViewById(R.id.lblGet);
            layoutLeftLabels = itemView.findViewById(R.id.layoutLeftLabels);
            layoutRightLabels = itemView.findViewById(R.id.layoutRightLabels);
            imgStar = itemView.findViewById(R.id.imgStar);

            // Taps on any part of the card outside these four views reach itemView and end up in
            // the default branch of onClick.
            imgGet.setOnClickListener(this);
            lblGet.setOnClickListener(this);
            imgArrowBg.setOnClickListener(this);
            imgArrow.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The position is NO_POSITION while the item is being removed or the adapter is being
            // refreshed; returning avoids calling get(-1).
            if(getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // Uses the current adapter position, so the bean still matches the card after rows
            // above it have been inserted or removed.
            PlanBean beanDetails = arrayList.get(getAdapterPosition());

            switch (v.getId()) {
                case R.id.imgGet:
                    myListener.getClicked(beanDetails);
                    break;
                case R.id.lblGet:
                    myListener.getClicked(beanDetails);
                    break;
                case R.id.imgArrowBg:
                    // The flag is flipped before notifyItemChanged so the rebind sees the new
                    // state. For example, tapping the arrow on a collapsed card sets the flag to
                    // true, and the next bind shows the labels and the tinted background.
                    beanDetails.setPlanExpandable(!beanDetails.isPlanExpandable());
                    notifyItemChanged(getAdapterPosition());
                    break;
                case R.id.imgArrow:
                    beanDetails.setPlanExpandable(!beanDetails.isPlanExpandable());
                    notifyItemChanged(getAdapterPosition());
                    break;
                default:
                    // Taps elsewhere on the card toggle expansion exactly as the arrow views do.
                    beanDetails.setPlanExpandable(!beanDetails.isPlanExpandable());
                    notifyItemChanged(getAdapterPosition());
                    break;
            }
        }
    }
}
