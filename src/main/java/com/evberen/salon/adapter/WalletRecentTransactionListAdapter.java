/*
 * Shows a list of wallet transactions. Each row has the narration with its first letter
 * capitalized, the creation date, and a signed amount with its currency. The transaction type
 * decides whether the credit or the debit field is shown and whether the amount is coloured green
 * or red.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evberen.salon.R;
import com.evberen.salon.bean.WalletRecentTransactionBean;

import java.util.ArrayList;

public class WalletRecentTransactionListAdapter extends RecyclerView.Adapter<WalletRecentTransactionListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<WalletRecentTransactionBean> arrayList;
    private ItemListener myListener;

    /**
     * Both fields are assigned only when the activity argument is non-null; otherwise the list
     * stays null and getItemCount reports zero rows.
     */
    public WalletRecentTransactionListAdapter(Context mActivity, ArrayList<WalletRecentTransactionBean> arrayList) {

        if (mActivity != null) {
            this.mContext = mActivity;
            this.arrayList = arrayList;
        }
    }

    public void setListener(ItemListener itemListener) {
        this.myListener = itemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_wallet_recent_transaction_list, parent, false);
        ViewHolder viewholder = new ViewHolder(v);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        WalletRecentTransactionBean beanDetails = arrayList.get(position);


        // Only "credit", in any letter case, counts as a credit; every other type, including an
        // unknown one, takes the debit branch. For example, currency "AED" with credit "50" shows
        // "+ AED 50" in green.
        if (beanDetails.getTransactionType().equalsIgnoreCase("credit")) {
            holder.lblTransactionType.setText(capitalize(beanDetails.getNarration()));
            holder.lblDate.setText(beanDetails.getCreatedOn());
            holder.lblAmount.setText("+ "+beanDetails.getCurrency() +" "+ beanDetails.getCredit());
            holder.lblAmount.setTextColor(Color.parseColor("#4BB543"));

        }
        else
        {
            holder.lblTransactionType.setText(capitalize(beanDetails.getNarration()));
            holder.lblDate.setText(beanDetails.getCreatedOn());
            // The debit branch reads getDebit, so a non-credit row ignores the credit field and
            // shows, for example, "- AED 20" in red.
            holder.lblAmount.setText("- "+beanDetails.getCurrency() +" "+ beanDetails.getDebit());
            holder.lblAmount.setTextColor(Color.parseColor("#FC100D"));
        }


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (arrayList != null) {
            return arrayList.size();
        } else {
            return 0;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged, so "bank transfer"
     * becomes "Bank transfer". Null and empty strings are returned as they are, which avoids
     * substring failing on an empty string. toUpperCase uses the device's default locale.
     */
    public static String capitalize(String str)
    {
        if(str == null || str.isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public interface ItemListener {
        void itemClicked(WalletRecentTransactionBean data);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblTransactionType;
        private TextView lblDate;
        private TextView lblAmount;
        private TextView lblBankTransferAmount;
        private TextView lblComissionAmount;


        public ViewHolder(View itemView) {
            super(itemView);
            lblTransactionType = itemView.findViewById(R.id.lblTransactionType);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblAmount = itemView.findViewById(R.id.lblAmount);
            lblBankTransferAmount = itemView.findViewById(R.id.lblBankTransferAmount);
            lblComissionAmount = itemView.findViewById(R.id.lblComissionAmount);

        }
    }
}
