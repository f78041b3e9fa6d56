/*
 * Shows cart entries from a caller-supplied CartBean list in RecyclerView rows inflated from
 * cell_cart_list, each filled with the service image, name, rupee price and date text. Taps on a
 * whole row and taps on its delete button both go to the ItemListener given to setListener. The
 * handlers call that listener without a null check, so it must be set before rows can be tapped.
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
import com.evberen.salon.utility.Utility;

import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {

    /**
     * Receives both the row-tap and delete-tap callbacks; it stays null until setListener is
     * called.
     */
    private ItemListener myListener;
    public Context mContext;
    private int placeHolder = R.drawable.ic_place_holder;
    private ArrayList<CartBean> arrayList;

    /**
     * Keeps the given list by reference, so the caller's later edits to it appear here once the
     * caller notifies the adapter.
     */
    public CartListAdapter(Context context, ArrayList<CartBean> itemList) {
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
        View touchParty = layoutInflater.inflate(R.layout.cell_cart_list, parent, false);
        return new ViewHolder(touchParty);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes straight into the list, so rows match list entries one to one and
        // in the same order.
        CartBean cartBean = arrayList.get(position);
        Utility.setImage(cartBean.getServiceImageUrl(), holder.imageView);
        holder.lblName.setText(cartBean.getServiceName());
        // The price is appended to the rupee sign as it comes, e.g. a price of 250 shows as ₹250.
        holder.lblTotal.setText("₹" + cartBean.getPrice());
        holder.lblDate.setText(cartBean.getDatetime());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Inner (non-static) so the click handlers can read the adapter's arrayList and myListener
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblTotal, lblDate;
        private TextView lblName;
        private ImageView imageView;
        private ImageButton btnDeleteCartItem;

        public ViewHolder(View touchPartyView) {
            super(touchPartyView);
            lblName = touchPartyView.findViewById(R.id.lblName);
            lblTotal = touchPartyView.findViewById(R.id.lblTotal);
            lblDate = touchPartyView.findViewById(R.id.lblDate);
            imageView = touchPartyView.findViewById(R.id.imageView);

            // The delete button is routed to onClick below through this holder, while the row
            // itself uses the lambda.
            btnDeleteCartItem = touchPartyView.findViewById(R.id.btnDeleteCartItem);

            // Row clicks ignore position -1, as onClick below does.
            touchPartyView.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    myListener.cartItemClicked(arrayList.get(getAdapterPosition()));
            });

            btnDeleteCartItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, which is reported while the holder is not tied to an
            // adapter row, for example during a removal animation.
            if (getAdapterPosition() == -1) {
                return;
            }
            // The lookup uses the current adapter position, so it still finds the right entry
            // after earlier rows have been removed.
            CartBean item = arrayList.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.btnDeleteCartItem:
                    // Passes the current position along with the item so the receiver knows which
                    // index the tapped entry has in the list.
                    myListener.cartItemDeleteClicked(item, getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback contract implemented by the screen that owns the cart list.
     */
    public interface ItemListener {

        void cartItemClicked(CartBean item);

        void cartItemDeleteClicked(CartBean item, int position);
    }
}
