/*
 * Shows notification beans in cell_notification_list rows, each with the title and the creation
 * time text as it comes from the bean. The adapter keeps the caller's list by reference and
 * reports its size as the item count, so rows follow the list order.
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
import com.evberen.salon.bean.NotificationBean;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {
    public Context mContext;
    private ArrayList<NotificationBean> arrayList;

    /**
     * Keeps the given list by reference, so the caller's later edits appear once it notifies the
     * adapter.
     */
    public NotificationListAdapter(Context context, ArrayList<NotificationBean> itemList) {
        if (context == null) {
            return;
        }
        mContext = context;
        arrayList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater
                layoutInflater =
                LayoutInflater.from(parent.getContext());
        View touchParty = layoutInflater.inflate(R.layout.cell_notification_list, parent, false);
        return new ViewHolder(touchParty);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both fields are set on every bind, so recycled rows never keep an earlier notification's
        // text.
        NotificationBean notificationBean = arrayList.get(position);
        holder.lblTitle.setText(notificationBean.getTitle());
        holder.lblTime.setText(notificationBean.getCreatedOn());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Finds the two text views once per holder so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblTime;
        private TextView lblTitle;

        public ViewHolder(View touchPartyView) {
            super(touchPartyView);
            lblTitle = touchPartyView.findViewById(R.id.lblTitle);
            lblTime = touchPartyView.findViewById(R.id.lblTime);

        }
    }
}
