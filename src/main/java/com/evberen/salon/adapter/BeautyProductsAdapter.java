/*
 * Shows product cards with name, price and photo, and reports taps on the card or on its inquiry
 * button through ItemListener.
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
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import java.util.ArrayList;

public class BeautyProductsAdapter extends RecyclerView.Adapter<BeautyProductsAdapter.ViewHolder> {
    public Context mContext;
    private ArrayList<ProductBean> arrayList;
    private ItemListener myListener;
    private int placeHolder = R.drawable.ic_place_holder;
    private float width, height;

    public BeautyProductsAdapter(Context mContext, ArrayList<ProductBean> arrayList) {
        if (mContext == null) return;
        this.mContext = mContext;
        this.arrayList = arrayList;
        width = mContext.getResources().getDimension(R.dimen.medium_image_hw);
        height = mContext.getResources().getDimension(R.dimen.medium_image_hw);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        v = vi.inflate(R.layout.cell_beauty_product, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProductBean item = arrayList.get(position);

        // Name and price are set only when Validations.isStringEmpty reports them non-empty.
        if (!Validations.isStringEmpty(item.getProductName())) {
            holder.lblName.setText(item.getProductName());
        }
        if (!Validations.isStringEmpty(item.getProductPrice())) {
            // The price is shown after a rupee sign.
            holder.lblPrice.setText("₹" + item.getProductPrice());
        }
        Utility.setImage(item.getProductPhotoUrl(), holder.imgProduct);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgProduct;
        private TextView lblName, lblPrice;
        private Button btnAddProductInquiry;

        public ViewHolder(View v) {
            super(v);

            imgProduct = v.findViewById(R.id.imgProduct);
            lblName = v.findViewById(R.id.lblName);
            lblPrice = v.findViewById(R.id.lblPrice);
            btnAddProductInquiry = v.findViewById(R.id.btnAddProductInquiry);

            // Taps are dropped when no listener is set or the row has no adapter position (-1), as
            // while it is being removed.
            v.setOnClickListener(v1 -> {
                if (myListener != null && getAdapterPosition() != -1) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
                }
            });

            // The inquiry button reports through itemAddToCartClicked, separately from a tap on
            // the card itself.
            btnAddProductInquiry.setOnClickListener(v12 -> {
                if (myListener != null && getAdapterPosition() != -1) {
                    myListener.itemAddToCartClicked(arrayList.get(getAdapterPosition()));
                }
            });
        }
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    public interface ItemListener {
        void itemClicked(ProductBean item);
        void itemAddToCartClicked(ProductBean item);
    }
}
