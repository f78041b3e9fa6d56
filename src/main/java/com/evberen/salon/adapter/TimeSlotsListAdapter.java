/*
 * Lists one row per working-hours bean, showing the day and either its opening span or the word
 * Closed.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.VendorWorkingHoursBean;

import java.util.List;

public class TimeSlotsListAdapter extends RecyclerView.Adapter<TimeSlotsListAdapter.ViewHolder> {

    public Context mContext;
    private List<VendorWorkingHoursBean> arrayList;

    public TimeSlotsListAdapter(Context mContext, List<VendorWorkingHoursBean> arrayList) {
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_time_slots_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list is read directly by position, so its order sets the order of the days shown.
        VendorWorkingHoursBean model = arrayList.get(position);

        holder.lblDay.setText(model.getDay());
        // Status "A", in any case, shows from and to hours joined by " - ", e.g. 09:00 and 18:00
        // give "09:00 - 18:00"; any other status shows "Closed". Both branches set the text, so a
        // reused row never keeps an old span.
        if(model.getStatus().equalsIgnoreCase("A")) {
            holder.lblTimeSlot.setText(model.getFromHours() + " - " + model.getToHours());
        } else {
            holder.lblTimeSlot.setText("Closed");
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Both labels are looked up once per holder and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblTimeSlot, lblDay;

        public ViewHolder(View itemView) {
            super(itemView);

            lblTimeSlot = itemView.findViewById(R.id.lblTimeSlot);
            lblDay = itemView.findViewById(R.id.lblDay);
        }
    }
}
