/*
 * Shows product inquiries with paging. Entries whose loader field matches the str_loading string
 * become spinner rows from cell_load_list, and all others become data rows. Binding the last row
 * asks the OnLoadMoreListener for another page once, then waits. The caller must call
 * notifyDataChanged to allow the next request, and setMoreDataAvailable(false) to stop requests
 * altogether.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.MyProductsInquiryBean;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;

public class MyProductsInquiryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * View type returned by getItemViewType for loader entries. onCreateViewHolder uses it to
     * choose the layout.
     */
    public final int TYPE_LOAD = 1;
    public final int TYPE_DATA = 2;
    private ArrayList<MyProductsInquiryBean> arrayList;
    /**
     * Blocks repeat onLoadMore calls while a page is pending. Only notifyDataChanged clears it.
     */
    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;

    public MyProductsInquiryListAdapter(Context context, ArrayList<MyProductsInquiryBean> itemList) {
        if (context == null) return;

        mContext = context;
        arrayList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        // The match ignores case and is checked against a string resource. A null loader field
        // always makes a data row.
        if (arrayList.get(position).getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading))) {
            return TYPE_LOAD;
        }
        return TYPE_DATA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater
                layoutInflater =
                LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == TYPE_LOAD) {
            view = layoutInflater.inflate(R.layout.cell_load_list, parent, false);
            return new LoadHolder(view);
        } else {
            view = layoutInflater.inflate(R.layout.cell_inquiry_list, parent, false);
            return new ViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // With 20 items, binding position 19 sets isLoading and calls onLoadMore once, and later
        // binds of position 19 do nothing until notifyDataChanged. With no listener set, isLoading
        // stays false.
        if (!isLoading && isMoreDataAvailable && position >= (getItemCount() - 1)) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }

        // Loader rows have no data views to fill
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        MyProductsInquiryBean myProductsInquiryBean = arrayList.get(position);
        String imageUrl = myProductsInquiryBean.getProductPhotoUrl();
        ViewHolder viewHolder = (ViewHolder) holder;
        Utility.setImage(imageUrl, viewHolder.imageView);
        viewHolder.lblName.setText(myProductsInquiryBean.getProductName());
        // Currency and price are joined by a space, e.g. "₹" and 500 give "₹ 500".
        viewHolder.lblTotal.setText(myProductsInquiryBean.getCurrency() + " " + myProductsInquiryBean.getProductPrice());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Callers use this in place of notifyDataSetChanged so the loading flag is cleared and the
     * next bind of the last row can request another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Static holder with no view lookups, because the loader row shows only its layout.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblTotal;
        private TextView lblName;
        private ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            lblName = v.findViewById(R.id.lblName);
            lblTotal = v.findViewById(R.id.lblTotal);
            imageView = v.findViewById(R.id.imageView);
        }
    }
}
