/*
 * Shows a support chat as sent and received message bubbles plus a loading row, and asks for more
 * data when the last row is bound. getItemViewType picks the type from each bean,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only message rows.
 * Paging state lives in isLoading and isMoreDataAvailable: binding the last row sets isLoading and
 * calls onLoadMore once, and the caller calls notifyDataChanged after adding data so the next page
 * can be requested. Long presses on either bubble go to the ItemListener.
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
import com.evberen.salon.bean.SupportChatBean;
import com.evberen.salon.utility.AppDebugLog;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;

public class SupportChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_MESSAGE_SENT = 2;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 3;
    private static final String MESSAGE_TYPE_INCOMING = "incoming";
    public Context context;
    private OnLoadMoreListener loadMoreListener;
    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;
    /**
     * Kept distinct from 2 and 3; onCreateViewHolder treats any type other than those two as a
     * loading row.
     */
    public final int TYPE_LOAD = 1;
    private ArrayList<SupportChatBean> arrayList;
    private ItemListener myListener;

    public SupportChatAdapter(Context context, ArrayList<SupportChatBean> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public void setListener(ItemListener myListener) {
        this.myListener = myListener;
    }

    // Determines the appropriate ViewType according to the sender of the message.
    @Override
    public int getItemViewType(int position) {

        SupportChatBean message = arrayList.get(position);

        // A bean is a loading placeholder when its loader text equals the str_loading string,
        // ignoring case; this test runs first, so placeholders need no message or reply type.
        if (message.getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(context.getString(R.string.str_loading))) {
            return TYPE_LOAD;
        }
        // Only the type "incoming", in any case, is received; every other value is shown as sent.
        // Text and non-text replies map to the same type.
        if (message.getMessageType().equalsIgnoreCase(MESSAGE_TYPE_INCOMING)) {
            if (message.getReplyType().equalsIgnoreCase("text")) {
                return VIEW_TYPE_MESSAGE_RECEIVED;
            } else {
                return VIEW_TYPE_MESSAGE_RECEIVED;
            }

        } else {
            if (message.getReplyType().equalsIgnoreCase("text")) {
                return VIEW_TYPE_MESSAGE_SENT;
            } else {
                return VIEW_TYPE_MESSAGE_SENT;
            }
        }

    }

    // Inflates the appropriate layout according to the ViewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            view = inflater.inflate(R.layout.cell_message_sent, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            view = inflater.inflate(R.layout.cell_message_received, parent, false);
            return new ReceivedMessageHolder(view);
        } else {
            view = inflater.inflate(R.layout.cell_load_list, parent, false);
            return new LoadHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Fires when the last position is bound, e.g. position 9 of 10 rows. isLoading blocks
        // repeat calls while that row is rebound or scrolled past again, until notifyDataChanged
        // clears it.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows have nothing to bind; the switch uses the holder's own type, which matches
        // the one created for this position.
        if (getItemViewType(position) != TYPE_LOAD) {
            AppDebugLog.print("evberen : " + getItemViewType(position));
            SupportChatBean message = arrayList.get(position);

            switch (holder.getItemViewType()) {
                case VIEW_TYPE_MESSAGE_SENT:
                    ((SentMessageHolder) holder).bind(message);
                    break;
                case VIEW_TYPE_MESSAGE_RECEIVED:
                    ((ReceivedMessageHolder) holder).bind(message);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View v) {
            super(v);
        }
    }

    /**
     * Passing false stops all further onLoadMore calls; true lets the next bind of the last row
     * request again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {

        isMoreDataAvailable = moreDataAvailable;

    }

    /**
     * notify data change
     */
    public void notifyDataChanged() {
        // isLoading is cleared here and nowhere else, so leaving out this call after a page
        // arrives means onLoadMore is never called again.
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    private class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;


        SentMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.timeText);
            itemView.setOnLongClickListener(view -> {
                // A row being removed (position -1) or a missing listener ignores the press.
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    myListener.itemLongClicked(getAdapterPosition(), arrayList.get(getAdapterPosition()));
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            });

        }

        /**
         * Both fields are set on every bind because the holder is reused for other messages.
         */
        void bind(SupportChatBean message) {
            messageText.setText(message.getReply());
            timeText.setText(Utility.fromTimeAgo(message.getTime()));

        }

    }

    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView messageText, timeText;


        ReceivedMessageHolder(View itemView) {
            super(itemView);

            messageText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.timeText);
            itemView.setOnLongClickListener(view -> {
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    myListener.itemLongClicked(getAdapterPosition(), arrayList.get(getAdapterPosition()));
                return true;
            });

        }

        void bind(SupportChatBean message) {
            messageText.setText(message.getReply());
            timeText.setText(Utility.fromTimeAgo(message.getTime()));

        }

    }

    public interface ItemListener {
        void itemClicked(int position, SupportChatBean supportChatBean);

        void itemLongClicked(int position, SupportChatBean supportChatBean);
    }
}
