/*
 * Shows search results in a RecyclerView as rows holding a category name and a tag name, read from
 * the SearchBean at each position. Tapping a row passes that bean to
 * ItemListener.searchItemClicked, so setListener must be called before rows are tapped.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.SearchBean;

import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {

    public Context mContext;
    private List<SearchBean> arrayList;

    private ItemListener myListener;

    public SearchListAdapter(Context mContext, List<SearchBean> arrayList) {

        // With a null context the list stays unset.
        if (mContext == null) {
            return;
        }

        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblCategoryName, lblTagName;
        private View divider;

        public ViewHolder(View v) {
            super(v);

            lblCategoryName = v.findViewById(R.id.lblCategoryName);
            lblTagName = v.findViewById(R.id.lblTagName);

            divider = v.findViewById(R.id.divider);
            divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            v.setOnClickListener(view ->
            {
                // NO_POSITION means the row is leaving the adapter or a layout is pending, so the
                // tap is dropped.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.searchItemClicked(arrayList.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public SearchListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SearchBean bean = arrayList.get(position);

        // Each bind sets both labels again, so a recycled row never keeps another result's text.
        holder.lblCategoryName.setText(bean.getCategoryName());
        holder.lblTagName.setText(bean.getTagName());
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface ItemListener {
        void searchItemClicked(SearchBean bean);
    }
}
