/*
 * Shows a paged list of salon services, each with image, name, duration in minutes and rupee
 * price, plus an Add to cart or a Go to cart button. Rows whose loader field matches the
 * str_loading string become loading cells. Binding the last row calls OnLoadMoreListener once.
 * After adding the page to the shared list, the caller must call notifyDataChanged before the next
 * request can happen. Taps on the row and on both buttons hand the row's ServiceBean to
 * ItemListener.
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
import com.evberen.salon.bean.ServiceBean;
import com.evberen.salon.utility.SessionManager;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * Kept by reference, so the pages and loader rows the caller adds appear after
     * notifyDataChanged.
     */
    private ArrayList<ServiceBean> arrayList;
    private int placeHolder = R.drawable.ic_place_holder;

    private ItemListener myListener;

    /**
     * isLoading blocks repeated onLoadMore calls until notifyDataChanged. isMoreDataAvailable is
     * turned off through setMoreDataAvailable when paging ends.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;
    public final int TYPE_LOAD = 1, TYPE_DATA = 2;

    private SessionManager session;

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View v) {
            super(v);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblServiceName, lblDuration, lblPrice;
        private ImageView imgService;
        private Button btnAddToCart, btnGoToCart;

        public ViewHolder(View v) {
            super(v);
            lblServiceName = v.findViewById(R.id.lblServiceName);
            lblDuration = v.findViewById(R.id.lblDuration);
            lblPrice = v.findViewById(R.id.lblPrice);

            imgService = v.findViewById(R.id.imgService);
            btnAddToCart = v.findViewById(R.id.btnAddToCart);
            btnGoToCart = v.findViewById(R.id.btnGoToCart);

            v.setOnClickListener(view ->
            {
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
                }
            });

            // After the add is reported, the two buttons are swapped on this row's views only. The
            // bean's getInCart value is not changed here, so the next bind sets the buttons from
            // that value again.
            btnAddToCart.setOnClickListener(view ->
            {
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemAddToCartClicked(arrayList.get(getAdapterPosition()));

                    btnGoToCart.setVisibility(View.VISIBLE);
                    btnAddToCart.setVisibility(View.GONE);
                }
            });

            btnGoToCart.setOnClickListener(view ->
            {
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemGoToCartClicked(arrayList.get(getAdapterPosition()));
                }
            });
        }
    }

    public ServiceAdapter(Context mContext, ArrayList<ServiceBean> arrayList) {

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
        // A loader value equal, ignoring case, to the str_loading resource marks a loading row;
        // null or anything else marks a service row.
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
            View v1 = inflater.inflate(R.layout.cell_service_list, parent, false);
            viewHolder = new ViewHolder(v1);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This requests the next page.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            // The flag is set before the call, so a second bind of the last row, even one caused
            // inside onLoadMore, makes no further request. For example, with 15 rows, position 14
            // triggers it once.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // loader rows have nothing to bind
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        ServiceBean bean = arrayList.get(position);

        String serviceImageUrl = bean.getServiceImageUrl();
        Utility.setImage(serviceImageUrl, ((ViewHolder) holder).imgService);

        ((ViewHolder) holder).lblServiceName.setText(bean.getServiceName());
        ((ViewHolder) holder).lblDuration.setText("Duration : " + bean.getDuration() + " min");
        ((ViewHolder) holder).lblPrice.setText("₹" + bean.getPrice());

        // The buttons depend on getInCart. A value of 1 shows Go to cart whatever the session
        // state, and any other value shows Add to cart. For example, a logged-out user with inCart
        // 0 falls to the last branch and still sees Add to cart.
        if (session.isLoggedIn() && bean.getInCart() == 0) {
            ((ViewHolder) holder).btnGoToCart.setVisibility(View.GONE);
            ((ViewHolder) holder).btnAddToCart.setVisibility(View.VISIBLE);
        } else if (bean.getInCart() == 1) {
            ((ViewHolder) holder).btnGoToCart.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).btnAddToCart.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).btnGoToCart.setVisibility(View.GONE);
            ((ViewHolder) holder).btnAddToCart.setVisibility(View.VISIBLE);
        }
    }

    public int getItemCount() {
        return arrayList.size();
    }


    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Rebinds all rows and reopens paging. Call it after each page or other change to arrayList.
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
     * Callbacks for a row tap, the Add to cart button and the Go to cart button, each given the
     * row's bean.
     */
    public interface ItemListener {
        void itemClicked(ServiceBean bean);

        void itemAddToCartClicked(ServiceBean bean);

        void itemGoToCartClicked(ServiceBean bean);
    }
}
