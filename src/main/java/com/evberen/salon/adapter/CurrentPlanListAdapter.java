/*
 * Shows a user's plans in cell_current_plan_list rows. Each row is tinted with a color and badge
 * chosen by a case-insensitive match on the plan name, and it shows remaining-over-total counts,
 * the duration, an active or inactive status and the activation date converted to another format.
 * The bind step resets every status and date view in both branches, so recycled rows never keep
 * values from a previous plan.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.PlanBean;
import com.evberen.salon.utility.AppConstants;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;
import java.util.Date;

public class CurrentPlanListAdapter extends RecyclerView.Adapter<CurrentPlanListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<PlanBean> arrayList;
    private ItemListener myListener;

    /**
     * Keeps the given list by reference, so changes the caller makes to it appear after a notify
     * call.
     */
    public CurrentPlanListAdapter(Context context, ArrayList<PlanBean> itemList) {
        if (context == null) {
            return;
        }
        mContext = context;
        arrayList = itemList;
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater
                layoutInflater =
                LayoutInflater.from(parent.getContext());
        View v1 = layoutInflater.inflate(R.layout.cell_current_plan_list, parent, false);
        return new ViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        PlanBean planBean = arrayList.get(position);
        int colorCode;
        int drawableCode;
        // Name checks ignore case, so "gold" and "GOLD" both choose the gold color, and PLATINUM
        // and PREMIUM share one look. Any name with no match gets the default color and badge.
        // getPlanName must not be null.
        if (planBean.getPlanName().equalsIgnoreCase("PLATINUM") || planBean.getPlanName().equalsIgnoreCase("PREMIUM")) {
            colorCode = R.color.color_platinum_plan;
            drawableCode = R.drawable.ic_plan_platinium;
        } else if (planBean.getPlanName().equalsIgnoreCase("DIAMOND")) {
            colorCode = R.color.color_diamond_plan;
            drawableCode = R.drawable.ic_plan_diamond;
        } else if (planBean.getPlanName().equalsIgnoreCase("Gold")) {
            colorCode = R.color.color_gold_plan;
            drawableCode = R.drawable.ic_plan_gold;
        } else if (planBean.getPlanName().equalsIgnoreCase("Silver")) {
            colorCode = R.color.color_silver_plan;
            drawableCode = R.drawable.ic_plan_silver;
        } else if (planBean.getPlanName().equalsIgnoreCase("Prime")) {
            colorCode = R.color.color_prime_plan;
            drawableCode = R.drawable.ic_plan_premium;
        } else {
            colorCode = R.color.color_default_plan;
            drawableCode = R.drawable.ic_plan_default;
        }

        // The one resolved color is applied to the plan name and all three count fields, with the
        // resource id turned into a color value through mContext.
        holder.txtPlanName.setTextColor(ContextCompat.getColor(mContext, colorCode));
        holder.txtLeadsCount.setTextColor(ContextCompat.getColor(mContext, colorCode));
        holder.txtDaysCount.setTextColor(ContextCompat.getColor(mContext, colorCode));
        holder.txtHighlightCount.setTextColor(ContextCompat.getColor(mContext, colorCode));
        // The badge is set as the view's background, not its image source.
        holder.imgProfile.setBackgroundResource(drawableCode);
        holder.lblDays.setText(planBean.getDurationType());
        holder.txtPlanName.setText(planBean.getPlanName());
        // Fixed label, independent of the plan.
        holder.txtPlanName1.setText("Membership");
        // Shows remaining over total, e.g. leadsRemain 3 and leads 10 give "3/10". The highlight
        // count below uses the same pattern.
        holder.txtLeadsCount.setText(planBean.getLeadsRemain() + "/" + planBean.getLeads());
        holder.txtHighlightCount.setText(planBean.getHighlightListingRemain() + "/" + planBean.getHighlightListing());
        holder.txtDaysCount.setText(planBean.getPlanDuration());

        // Only status "A" shows the green dot; any other status clears it.
        if (planBean.getStatus().equalsIgnoreCase("A")) {
            holder.lblStatus.setText("Active");
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.status_green));
            holder.imgStatus.setImageResource(R.drawable.bg_green_circle);
        } else {
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.themeLightGray));
            holder.lblStatus.setText("Inactive");
            // The dot is cleared because holders are recycled, and a green dot from an active plan
            // bound earlier would otherwise remain on this row.
            holder.imgStatus.setImageDrawable(null);
        }

        // Date is only reformatted when present; an empty or null activation date clears it.
        if (!(planBean.getPlanActivated() == null || planBean.getPlanActivated().length() <= 0)) {
            // The stored string is parsed with filterDateFormat and written back out with
            // notificationDateFormat. The result depends on the patterns and parsing in Utility.
            Date issueDate = Utility.getDateFromDateString(AppConstants.filterDateFormat, planBean.getPlanActivated());
            String dateStringFromDate = Utility.getDateStringFromDate(AppConstants.notificationDateFormat, issueDate);
            holder.txtDate.setText(dateStringFromDate);
        } else {
            // The text is reset to empty for the same recycling reason as the status dot.
            holder.txtDate.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface ItemListener {
        void getClicked(PlanBean item);
    }

    /**
     * Looks up every row view once when the holder is created, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgProfile, imgStatus, imgStar;
        private TextView txtPlanName, txtLeadsCount, txtDaysCount, txtHighlightCount, txtPlanName1, txtDate, lblDays,
                lblLeads, lblHighlight, lblStatus;

        public ViewHolder(@NonNull View v) {
            super(v);
            imgProfile = v.findViewById(R.id.imgPlan);
            imgStatus = v.findViewById(R.id.imgStatus);
            txtPlanName = v.findViewById(R.id.txtPlanName);
            txtPlanName1 = v.findViewById(R.id.txtPlanName1);
            lblLeads = v.findViewById(R.id.lblLeads);
            txtLeadsCount = v.findViewById(R.id.txtLeadsCount);
            lblDays = v.findViewById(R.id.lblDays);
            txtDaysCount = v.findViewById(R.id.txtDaysCount);
            lblHighlight = v.findViewById(R.id.lblHighlight);
            txtHighlightCount = v.findViewById(R.id.txtHighlightCount);
            lblStatus = v.findViewById(R.id.lblStatus);
            txtDate = v.findViewById(R.id.txtDate);
            imgStar = v.findViewById(R.id.imgStar);
        }
    }

}
