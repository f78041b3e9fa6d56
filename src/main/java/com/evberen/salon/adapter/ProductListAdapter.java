/*
 * Shows a paged list of products in a RecyclerView. A row whose loader field matches the
 * str_loading string is drawn as a loading cell, and every other row is drawn as a product card
 * with name, rupee price and photo. Binding the last row asks the OnLoadMoreListener for the next
 * page once, and isLoading stays set until the caller runs notifyDataChanged after updating the
 * shared list. Row taps and the inquiry button report the bound ProductBean through ItemListener,
 * which setListener supplies. The inquiry button is shown only while the session is logged in.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.ProductBean;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * The list is held by reference, since the constructor assigns it directly. The caller appends
     * pages and loader rows to this same list and then calls notifyDataChanged.
     */
    private ArrayList<ProductBean> arrayList;
    private int placeHolder = R.drawable.ic_place_holder;

    private ItemListener myListener;

    /**
     * isLoading blocks repeat load requests while a page is in flight. isMoreDataAvailable, set
     * through setMoreDataAvailable, stops requests once the caller reports the end.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder to pick the
     * layout and holder.
     */
    public final int TYPE_LOAD = 1, TYPE_DATA = 2;

    private SessionManager session;

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View v) {
            super(v);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView lblName, lblPrice;
        private ImageView imgProduct;
        private Button btnAddProductInquiry;

        public ViewHolder(View v) {
            super(v);
            lblName = v.findViewById(R.id.lblName);
            lblPrice = v.findViewById(R.id.lblPrice);

            btnAddProductInquiry = v.findViewById(R.id.btnAddProductInquiry);
            imgProduct = v.findViewById(R.id.imgProduct);

            // Row taps find the bean from the current adapter position. NO_POSITION, which occurs
            // while the row is being removed or a layout is pending, is skipped.
            v.setOnClickListener(view ->
            {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ProductBean bean = arrayList.get(getAdapterPosition());
                    myListener.itemClicked(bean);
                }
            });

            btnAddProductInquiry.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btnAddProductInquiry:

                    // The button passes the same bean to itemAddToCartClicked. Taps are ignored
                    // when no listener is set or the row has no position.
                    if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        myListener.itemAddToCartClicked(arrayList.get(getAdapterPosition()));
                    }
                    break;
            }
        }
    }

    public ProductListAdapter(Context mContext, ArrayList<ProductBean> arrayList) {

        // With a null context nothing is stored and no SessionManager is created.
        if (mContext == null) {
            return;
        }

        this.mContext = mContext;
        this.arrayList = arrayList;

        session = new SessionManager(mContext);
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean itself decides the row type. A loader value equal, ignoring case, to the
        // str_loading resource makes a loading row; null or any other value gives a data row.
        if (arrayList.get(position).getLoader() != null && arrayList.get(position).getLoader().equalsIgnoreCase(mContext.getString(R.string.str_loading)))
            return TYPE_LOAD;
        else
            return TYPE_DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD) {
            View load_view = inflater.inflate(R.layout.cell_load_list, parent, false);
            return new LoadHolder(load_view);
        } else {
            RecyclerView.ViewHolder viewHolder = null;
            View v1 = inflater.inflate(R.layout.cell_product_list, parent, false);
            viewHolder = new ViewHolder(v1);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Load-more fires when the last row is bound. With 10 rows, binding position 9 sets
        // isLoading and calls onLoadMore; later binds of that row do nothing until
        // notifyDataChanged clears the flag.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // loader rows have nothing to bind
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        ProductBean bean = arrayList.get(position);

        ViewHolder viewHolder = (ViewHolder) holder;
        ((ViewHolder) holder).lblName.setText(bean.getProductName());
        ((ViewHolder) holder).lblPrice.setText("₹" + bean.getProductPrice());

        Utility.setImage(bean.getProductPhotoUrl(), ((ViewHolder) holder).imgProduct);

        // The session is read on every bind, so a login change shows once the rows are bound
        // again.
        if (session.isLoggedIn()) {
            viewHolder.btnAddProductInquiry.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btnAddProductInquiry.setVisibility(View.GONE);
        }
    }

    public int getItemCount() {
        return arrayList.size();
    }


    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Clears isLoading after refreshing all rows, so the next bind of the last row can request
     * another page. Call it after each page arrives.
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

    /**
     * Callbacks for a row tap and for the inquiry button, each given the row's bean.
     */
    public interface ItemListener {
        void itemClicked(ProductBean bean);

        void itemAddToCartClicked(ProductBean bean);
    }
}
