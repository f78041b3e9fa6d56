/*
 * Shows categories as rows of an image and a name, and reports a tap on a whole row to one
 * optional listener with that row's bean. Image loading is handed to Utility.setImage on each
 * bind. The listener is read at tap time, so setListener may come before or after rows are bound.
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
import com.evberen.salon.bean.CategoryBean;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import java.util.ArrayList;

public class TopCategoriesAdapter extends RecyclerView.Adapter<TopCategoriesAdapter.ViewHolder> {

    private ItemListener myListener;
    public Context mContext;
    private ArrayList<CategoryBean> arrayList;
    // image placeholder
    private int placeHolder = R.drawable.ic_place_holder;
    private float width;
    private float height;


    public TopCategoriesAdapter(Context mContext, ArrayList<CategoryBean> arrayList) {
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.arrayList = arrayList;
        // get width & height of the category image
        width = mContext.getResources().getDimension(R.dimen.medium_image_hw);
        height = mContext.getResources().getDimension(R.dimen.medium_image_hw);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_top_categories, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CategoryBean model = arrayList.get(position);
        // An empty name clears the label.
        if (!Validations.isStringEmpty(model.getCategoryName())) {
            holder.lblCategoryName.setText(model.getCategoryName());
        } else {
            // Setting the text in both branches keeps a reused row from showing the previous
            // category's name.
            holder.lblCategoryName.setText("");
        }
        // Called on every bind, including for a reused row, so the image view is handed this row's
        // image each time.
        Utility.setImage(model.getCategoryImage(), holder.imageView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView lblCategoryName;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            lblCategoryName = itemView.findViewById(R.id.lblCategoryName);

            itemView.setOnClickListener(v -> {
                // -1 means the row has no adapter position, such as while it is being removed, so
                // the tap is ignored rather than reading a bad index.
                if (myListener != null && getAdapterPosition() != -1) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
                }
            });
        }
    }
    /**
     * Null turns tap reporting off.
     */
    public void setListener(ItemListener myListener) {
        this.myListener = myListener;

    }

    public interface ItemListener {
        void itemClicked(CategoryBean categoryBean);
    }
}
