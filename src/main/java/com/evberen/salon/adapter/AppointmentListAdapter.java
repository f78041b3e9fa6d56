/*
 * Lists a user's appointments in a RecyclerView and asks the owner for more when the last row is
 * shown. Each row is either a data row or the loading row, told apart by the loader text in its
 * bean. Binding the last row calls the load-more listener once and sets isLoading. The owner must
 * then refresh through notifyDataChanged, which clears isLoading so the next page can be
 * requested. Row taps and the cancel and support buttons report the bean, and for the buttons its
 * position, through ItemListener.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.AppointmentBean;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;

public class AppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    private ArrayList<AppointmentBean> arrayList;
    private ItemListener myListener;
    /**
     * Set once by the creator; when false the cancel button is never shown.
     */
    private boolean showCancelBooking = false;

    /**
     * Keeps the same page from being requested twice while one is on its way; only
     * notifyDataChanged clears it.
     */
    private boolean isLoading = false;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Once setMoreDataAvailable sets this to false, binding the last row no longer calls the
     * load-more listener.
     */
    private boolean isMoreDataAvailable = true;
    public final int TYPE_LOAD = 1;
    public final int TYPE_DATA = 2;

    public AppointmentListAdapter(Context mContext, ArrayList<AppointmentBean> arrayList, boolean showCancelBooking) {
        if (mContext == null)
            return;
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.showCancelBooking = showCancelBooking;
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public int getItemViewType(int i) {
        // A row is the loading row when its loader text equals the str_loading string, case
        // ignored; a null or any other text makes it a data row.
        return (arrayList.get(i).getLoader() != null && arrayList.get(i).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))) ? TYPE_LOAD : TYPE_DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder vh;
        LayoutInflater vi = LayoutInflater.from(parent.getContext());

        // The loading row gets a plain LoadHolder, so onBindViewHolder must skip binding for it.
        if (viewType == TYPE_LOAD) {
            v = vi.inflate(R.layout.cell_load_list, parent, false);
            vh = new LoadHolder(v);
        } else {
            v = vi.inflate(R.layout.cell_appointment_list, parent, false);
            vh = new ViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires when the last row is bound. With 10 rows, binding position 9 calls onLoadMore
        // once, and later binds skip it until isLoading is cleared.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // loader rows have nothing to bind
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        final AppointmentBean bean = arrayList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.lblServiceName.setText(bean.getServiceName());
        mHolder.lblCategoryName.setText(bean.getCategoryName());
        mHolder.lblDate.setText(bean.getBookingDate()+" "+bean.getBookingSlotIds());
        mHolder.lblTotal.setText("Total: "+bean.getCurrency()+" "+bean.getGrandTotalAmount());
        // Only the first photo is shown, so each bean must carry at least one.
        Utility.setImage(bean.getPhotos().get(0), mHolder.imageView);

        // Each check sets visibility both ways because a recycled holder keeps whatever the
        // previous row set. The paid label needs pay-by "4" and payment status "Complete", case
        // ignored.
        if (bean.getPayBy().equalsIgnoreCase("4") && bean.getConfirmPaymentStatus().equalsIgnoreCase("Complete")) {
            mHolder.lblCODPaid.setVisibility(View.VISIBLE);
        }else {
            mHolder.lblCODPaid.setVisibility(View.GONE);
        }

        // Cancel shows only when the adapter allows it and the booking's accept status is not
        // "Reject".
        if (showCancelBooking && !bean.getAcceptStatus().equalsIgnoreCase("Reject")){
            mHolder.btnCancelBooking.setVisibility(View.VISIBLE);
        }else {
            mHolder.btnCancelBooking.setVisibility(View.GONE);
        }

        // Support shows only for service type "2".
        if (bean.getServiceTypeId().equalsIgnoreCase("2")){
            mHolder.btnSupport.setVisibility(View.VISIBLE);
        }else {
            mHolder.btnSupport.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView lblServiceName, lblDate, lblCategoryName, lblTotal, lblCODPaid,btnCancelBooking, btnSupport, lblRejected, lblConfirmed;

        public ViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.imageView);
            lblServiceName = v.findViewById(R.id.lblServiceName);
            lblDate = v.findViewById(R.id.lblDate);
            lblCategoryName = v.findViewById(R.id.lblCategoryName);
            lblTotal = v.findViewById(R.id.lblTotal);
            lblCODPaid = v.findViewById(R.id.lblCODPaid);
            btnCancelBooking = v.findViewById(R.id.btnCancelBooking);
            btnSupport = v.findViewById(R.id.btnSupport);
            lblRejected = v.findViewById(R.id.lblRejected);
            lblConfirmed = v.findViewById(R.id.lblConfirmed);

            // These handlers ignore a tap on a row being removed or rebound (position -1) and call
            // the listener with no null check, so setListener must be called before the user can
            // tap a row.
            v.setOnClickListener(v1 -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
            });

            btnCancelBooking.setOnClickListener(v12 -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    myListener.cancelClicked(arrayList.get(getAdapterPosition()), getAdapterPosition());
            });

            btnSupport.setOnClickListener(v13 -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    myListener.supportClicked(arrayList.get(getAdapterPosition()), getAdapterPosition());
            });
        }
    }

    public interface ItemListener {
        void itemClicked(AppointmentBean data);
        void cancelClicked(AppointmentBean data, int position);
        void supportClicked(AppointmentBean data, int position);
    }
}
