/*
 * Shows booking time slots as radio buttons with at most one checked, tracked by
 * lastSelectedPosition rather than by the buttons themselves. A tap records the row, rebinds the
 * whole list so the checked state and text colour follow the new choice, and reports the slot to
 * ItemListener.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.BookingTimeSlotBean;

import java.util.ArrayList;

public class BookingTimeSlotAdapter extends RecyclerView.Adapter<BookingTimeSlotAdapter.ViewHolder> {
    public Context mContext;
    private ArrayList<BookingTimeSlotBean> arrayList;
    private ItemListener myListener;
    /**
     * Index of the chosen slot; -1 means none is chosen, so every row binds unchecked.
     */
    private int lastSelectedPosition = -1;

    public BookingTimeSlotAdapter(Context mContext, ArrayList<BookingTimeSlotBean> arrayList) {
        if (mContext == null) return;
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        v = vi.inflate(R.layout.cell_booking_time_slot, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BookingTimeSlotBean item = arrayList.get(position);

        holder.rbTimeSlot.setText(item.getTimeSalot());
        // Checked state comes from lastSelectedPosition on every bind, so a recycled button never
        // keeps a stale check. The checked row gets white text and the others gray.
        holder.rbTimeSlot.setChecked(lastSelectedPosition == position);

        if (holder.rbTimeSlot.isChecked()) {
            holder.rbTimeSlot.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.rbTimeSlot.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RadioButton rbTimeSlot;

        public ViewHolder(View v) {
            super(v);

            rbTimeSlot = v.findViewById(R.id.rbTimeSlot);

            rbTimeSlot.setOnClickListener(view -> {
                // Picking row 3 after row 1 sets lastSelectedPosition to 3 and rebinds every row,
                // which unchecks row 1. The listener is called with no null check, so setListener
                // must come before any tap.
                lastSelectedPosition = getAdapterPosition();
                notifyDataSetChanged();
                myListener.itemClicked(arrayList.get(lastSelectedPosition));
            });
        }
    }

    public interface ItemListener {
        void itemClicked(BookingTimeSlotBean item);
    }
}
