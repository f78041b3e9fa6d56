/*
 * Lists specialists in a RecyclerView, each row showing a circular photo and a username. Tapping a
 * row sends the ItemListener both the SpecialistBean and the row's CircleImageView, so the
 * receiver gets the view holding the photo along with the data.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.SpecialistBean;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SpecialistAdapter extends RecyclerView.Adapter<SpecialistAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<SpecialistBean> arrayList;

    private ItemListener myListener;

    private int placeHolder = R.drawable.ic_place_holder;
    private float width, height;

    public SpecialistAdapter(Context mContext, ArrayList<SpecialistBean> arrayList) {

        // With a null context the list and the size fields stay unset.
        if (mContext == null)
            return;

        this.mContext = mContext;
        this.arrayList = arrayList;

        width = mContext.getResources().getDimension(R.dimen.medium_image_hw);
        height = mContext.getResources().getDimension(R.dimen.medium_image_hw);
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private TextView lblName;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.imageView);
            lblName = v.findViewById(R.id.lblName);

            v.setOnClickListener(view ->
            {
                // Row taps call the two-argument itemClicked. Taps are dropped when no listener is
                // set or the row has no adapter position.
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()), imageView);
                }
            });
        }
    }

    @Override
    public SpecialistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_booking_specialist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SpecialistBean bean = arrayList.get(position);

        // An empty username clears the name.
        if (!Validations.isStringEmpty(bean.getUsername())) {
            holder.lblName.setText(bean.getUsername());
        } else {
            holder.lblName.setText("");
        }

        // setImage is called on every bind with the current bean's photo URL, including when a
        // recycled view last showed another specialist.
        Utility.setImage(bean.getPhoto(), holder.imageView);
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Two itemClicked overloads: one takes only the image view, the other takes the bean and the
     * image view.
     */
    public interface ItemListener {
        void itemClicked(CircleImageView view);

        void itemClicked(SpecialistBean bean, CircleImageView view);
    }
}
