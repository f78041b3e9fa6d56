/*
 * Lists category names in cell_more_categories rows and passes a tapped row's CategoryBean to the
 * listener given to setListener. It also acts as a SectionIndexer that groups entries by the
 * upper-cased first letter of the name. getSections fills the position table that
 * getPositionForSection reads, so getSections must run first.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class MoreCategoryAdapter extends RecyclerView.Adapter<MoreCategoryAdapter.MyViewHolder> implements SectionIndexer {

    public Context mContext;
    private ItemListener myListener;

    private List<CategoryBean> arrayList;

    /**
     * Start index of each section, in the same order as the array returned by getSections. It is
     * rebuilt on every getSections call.
     */
    private ArrayList<Integer> sectionPositions;

    /**
     * Keeps the given list by reference, without copying it.
     */
    public MoreCategoryAdapter(Context context, List<CategoryBean> moviesList) {
        if (context == null) return;
        this.arrayList = moviesList;
        this.mContext = context;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_more_categories, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CategoryBean category = arrayList.get(position);
        holder.lblCategoryName.setText(category.getCategoryName());

    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public Object[] getSections() {
        // 26 is only the starting capacity, and both lists grow if names begin with other
        // characters.
        List<String> sections = new ArrayList<>(26);
        sectionPositions = new ArrayList<>(26);
        for (int i = 0, size = arrayList.size(); i < size; i++) {
            // Every category name must be non-empty, because charAt(0) is read. For example,
            // "Bridal", "beard", "Color" give sections B and C with start positions 0 and 2.
            String section = String.valueOf(arrayList.get(i).getCategoryName().charAt(0)).toUpperCase();
            // Only the first entry of each letter records a position, so a section covers a
            // contiguous run only when the list is grouped by letter.
            if (!sections.contains(section)) {
                sections.add(section);
                sectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Requires getSections to have run, and sectionIndex must be within the array it returned.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public interface ItemListener {
        void itemClicked(CategoryBean category);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView lblCategoryName;

        public MyViewHolder(View view) {
            super(view);
            lblCategoryName = view.findViewById(R.id.lblCategoryName);
            // The whole row is the click target, handled by onClick below.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == -1) {
                return;
            }
            // myListener must be set before rows can be tapped, because it is called without a
            // check.
            myListener.itemClicked(arrayList.get(getAdapterPosition()));
        }
    }
}
