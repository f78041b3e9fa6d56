/*
 * Lists reviews in a RecyclerView, each row showing the reviewer's name, review text, star rating,
 * formatted date and profile photo. Binding the last row calls OnLoadMoreListener once, and
 * notifyDataChanged clears the isLoading flag so the next page can be requested. getItemViewType
 * is not overridden, so each row gets the base adapter's default type 0. That value equals
 * TYPE_DATA, so the row is inflated from cell_review_list.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chaek.android.RatingBar;
import com.evberen.salon.R;
import com.evberen.salon.bean.ReviewBean;
import com.evberen.salon.utility.AppConstants;
import com.evberen.salon.utility.Utility;
import com.evberen.salon.utility.Validations;

import java.util.Date;
import java.util.List;

public class ReviewRateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    /**
     * Held by reference, so the caller adds pages to it and then calls notifyDataChanged.
     */
    private List<ReviewBean> arrayList;
    private int width, height;

    private ItemListener myListener;

    public ReviewRateListAdapter(Context mContext, List<ReviewBean> arrayList) {
        // With a null context the list and the size fields stay unset.
        if (mContext == null)
            return;

        this.mContext = mContext;
        this.arrayList = arrayList;

        width = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
        height = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Type 0 (TYPE_DATA) gets a review cell; any other type gets the cell_load layout and a
        // LoadHolder.
        if (viewType == TYPE_DATA) {
            View view = inflater.inflate(R.layout.cell_review_list, parent, false);
            return new ViewHolder(view);
        } else {
            View load_view = inflater.inflate(R.layout.cell_load, parent, false);
            return new LoadHolder(load_view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With 20 reviews, binding position 19 sets isLoading and calls onLoadMore. Later binds
        // skip the call until notifyDataChanged resets the flag, or until
        // setMoreDataAvailable(false) stops paging.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // The type check guards the cast to ViewHolder, which a LoadHolder would fail.
        if (getItemViewType(position) == TYPE_DATA) {
            ReviewBean bean = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.txtName.setText(bean.getUsername());
            viewHolder.txtRate.setText(bean.getReview());

            // The rating is doubled before setScore. For example, a rating of "3.5" gives 7.0. A
            // rating that is not a number throws NumberFormatException. An empty rating shows none.
            if (!Validations.isStringEmpty(bean.getRating()))
                viewHolder.ratingBar.setScore(Float.valueOf(bean.getRating()) * 2);
            else
                viewHolder.ratingBar.setScore(0);

            // When there is no date, txtDate is cleared.
            if (bean.getDate() != null) {
                // The stored date string is parsed with fullDateTimeFormat and formatted again
                // with fullDateFormat for display.
                Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, bean.getDate());
                String dateString = Utility.getDateStringFromDate(AppConstants.fullDateFormat, date);
                viewHolder.txtDate.setText(dateString);
            } else {
                viewHolder.txtDate.setText("");
            }

            Utility.setImage(bean.getProfilePhotoUrl(),
                    viewHolder.imgProfile);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtDate, txtRate;
        private RatingBar ratingBar;
        private ImageView imgProfile;

        public ViewHolder(View v) {
            super(v);

            txtName = v.findViewById(R.id.txtName);
            txtDate = v.findViewById(R.id.txtDate);
            txtRate = v.findViewById(R.id.txtRate);

            ratingBar = v.findViewById(R.id.ratingBar);
            // The profile image is taken from the view with id imgPlan in the review cell.
            imgProfile = v.findViewById(R.id.imgPlan);
        }
    }

    public interface ItemListener {
        void searchItemClicked();
    }


    /**
     * Paging state. isLoading blocks repeat requests until notifyDataChanged, and
     * isMoreDataAvailable stops them once the caller reports there are no more pages.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;
    private OnLoadMoreListener loadMoreListener;
    /**
     * TYPE_DATA is 0, matching the default view type of the base adapter.
     */
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View v) {
            super(v);
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Rebinds every row and then reopens paging, so call it once each page has been added to the
     * list.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
