/*
 * Shows the cart's CartBean entries in cell_payment_cart_item rows during checkout, with the
 * service name, the rupee price and the service image. It has no click handling, and the list
 * passed to the constructor is kept by reference as the row source.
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
import com.evberen.salon.bean.CartBean;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;

public class PaymentCheckoutItemListAdapter extends RecyclerView.Adapter<PaymentCheckoutItemListAdapter.ViewHolder> {

    public Context mContext;
    private int placeHolder = R.drawable.ic_place_holder;
    private ArrayList<CartBean> arrayList;

    /**
     * Keeps the given list by reference, so the caller's later edits appear after a notify call.
     */
    public PaymentCheckoutItemListAdapter(Context context, ArrayList<CartBean> itemList) {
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
        View touchParty = layoutInflater.inflate(R.layout.cell_payment_cart_item, parent, false);
        return new ViewHolder(touchParty);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes straight into the list, so rows follow the cart order.
        CartBean cartBean = arrayList.get(position);
        holder.lblName.setText(cartBean.getServiceName());
        // The price is shown as the server sends it.
        holder.lblGrossTotal.setText("₹" + cartBean.getPrice());

        // The image is loaded through Utility.setImage from the service image URL.
        Utility.setImage(cartBean.getServiceImageUrl(), holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the row views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblPriceAndQty;
        private ImageView imageView;
        private TextView lblName;
        private TextView lblGrossTotal;


        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            lblName = view.findViewById(R.id.lblName);
            lblGrossTotal = view.findViewById(R.id.lblGrossTotal);
        }
    }
}
