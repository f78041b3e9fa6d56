/*
 * Binds a list of sub-category beans to rows that show the name and a send-inquiry button, and
 * reports button presses to one optional listener. The holder is an inner class, so its click
 * handler reads the adapter's current list and listener at press time, and setListener can be
 * called before or after rows are bound.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.SubCategoryBean;

import java.util.ArrayList;

public class SubCategoryListAdapter extends RecyclerView.Adapter<SubCategoryListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<SubCategoryBean> arrayList;
    private ItemListener myListener;

    public SubCategoryListAdapter(Context mContext,ArrayList<SubCategoryBean> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public SubCategoryListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sub_category_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The list is read by position and is not copied, so after the caller changes it a notify
        // method must be called before rows match it again.
        SubCategoryBean bean = arrayList.get(position);
        holder.lblSubCategoryName.setText(bean.getSubCategoryName());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblSubCategoryName;
        private Button btnSendInquiry;

        public ViewHolder(View itemView) {
            super(itemView);
            lblSubCategoryName = itemView.findViewById(R.id.lblSubCategoryName);
            btnSendInquiry = itemView.findViewById(R.id.btnSendInquiry);
            btnSendInquiry.setOnClickListener(v -> {
                // getAdapterPosition returns -1 while the row is being removed or not yet laid
                // out, so such presses are dropped instead of indexing the list.
                if (myListener != null && getAdapterPosition() != -1) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; null turns click reporting off.
     */
    public void setListener(ItemListener myListener) {
        this.myListener = myListener;

    }

    public interface ItemListener {
        void itemClicked(SubCategoryBean subCategoryBean, int position);

    }
}
