/*
 * Shows deal tiles with a name and an image, and reports a tap on a tile's image through
 * ItemListener.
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
import com.evberen.salon.bean.BestDealsBean;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import java.util.ArrayList;

public class BestDealsAdapter extends RecyclerView.Adapter<BestDealsAdapter.ViewHolder> {
    public Context mContext;
    private ArrayList<BestDealsBean> arrayList;
    private ItemListener myListener;
    private int placeHolder = R.drawable.ic_place_holder;
    private float width,height;

    public BestDealsAdapter(Context mContext, ArrayList<BestDealsBean> arrayList) {
        if (mContext == null)
            return;
        this.arrayList = arrayList;
        this.mContext = mContext;
        width = mContext.getResources().getDimension(R.dimen.large_image_hw);
        height = mContext.getResources().getDimension(R.dimen.large_image_hw);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = LayoutInflater.from(parent.getContext());
        View v = vi.inflate(R.layout.cell_top_rate, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BestDealsBean item = arrayList.get(position);

        // The name is set only when non-empty, while the image is loaded from the deal's image
        // value on every bind.
        if (!Validations.isStringEmpty(item.getDealName())) {
            holder.tvDealName.setText(item.getDealName());
        }
        Utility.setImage(item.getDealImage(), holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvDealName;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.imageView);
            tvDealName = v.findViewById(R.id.tvDealName);

            // Only the image view is clickable, not the whole tile. Taps are ignored when no
            // listener is set or the row has no adapter position.
            imageView.setOnClickListener(view -> {
                if (myListener != null && getAdapterPosition() != -1) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
                }
            });
        }
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    public interface ItemListener {
        void itemClicked(BestDealsBean item);
    }
}
