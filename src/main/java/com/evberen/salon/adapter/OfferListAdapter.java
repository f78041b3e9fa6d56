/*
 * Shows offers from a caller-supplied OfferBean list in rows inflated from cell_offer_list. Each
 * bind fills the deal image, the deal name, the discount with a percent sign and the start-to-end
 * validity text. The list is kept by reference and its size is the item count.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.CartBean;
import com.evberen.salon.bean.OfferBean;
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;

/**
 * Offer list bound to cell_offer_list: name, discount, validity and image.
 */
public class OfferListAdapter extends RecyclerView.Adapter<OfferListAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Stored by setListener for the callbacks declared in ItemListener.
     */
    private ItemListener myListener;
    private int placeHolder = R.drawable.ic_place_holder;
    private ArrayList<OfferBean> arrayList;

    /**
     * Keeps the given list by reference, without copying it.
     */
    public OfferListAdapter(Context context, ArrayList<OfferBean> itemList) {
        if (context == null) {
            return;
        }
        mContext = context;
        arrayList = itemList;
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater
                layoutInflater =
                LayoutInflater.from(parent.getContext());
        View touchParty = layoutInflater.inflate(R.layout.cell_offer_list, parent, false);
        return new ViewHolder(touchParty);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OfferBean offerBean = arrayList.get(position);
        Utility.setImage(offerBean.getDealImage(), holder.imageView);
        holder.lblName.setText(offerBean.getDealName());
        // The discount is followed by a percent sign, e.g. 15 shows as "15%".
        holder.lblTotal.setText(offerBean.getDiscountPercentage() + "%");
        // Start and end are joined by " to ", in the form the bean holds them.
        holder.lblDate.setText(offerBean.getStartDateTime() + " to " + offerBean.getEndDateTime());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblTotal, lblDate;
        private TextView lblName;
        private ImageView imageView;
        private ImageButton btnDeleteCartItem;

        /**
         * Each view is looked up once, when the holder is created.
         */
        public ViewHolder(View touchPartyView) {
            super(touchPartyView);
            lblName = touchPartyView.findViewById(R.id.lblName);
            lblTotal = touchPartyView.findViewById(R.id.lblTotal);
            lblDate = touchPartyView.findViewById(R.id.lblDate);
            imageView = touchPartyView.findViewById(R.id.imageView);

            // cell_offer_list must contain a btnDeleteCartItem view, because setOnClickListener is
            // called on the result without a check.
            btnDeleteCartItem = touchPartyView.findViewById(R.id.btnDeleteCartItem);


            btnDeleteCartItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, reported while the holder is not tied to an adapter
            // row.
            if (getAdapterPosition() == -1) {
                return;
            }
        }
    }

    public interface ItemListener {

        void cartItemClicked(CartBean item);

        void cartItemDeleteClicked(CartBean item, int position);
    }
}
