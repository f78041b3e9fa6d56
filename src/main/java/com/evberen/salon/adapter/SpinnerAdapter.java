/*
 * Supplies the rows of a spinner from a list of strings, inflating one of two label layouts and
 * colouring each label by its position. The three-argument constructor chooses the service layout
 * through a flag, and the two-argument one leaves that flag false. getView reuses rows through a
 * holder kept in the view's tag, so each call sets both colour and text again.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evberen.salon.R;
import com.evberen.salon.utility.AppDebugLog;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    /**
     * Stored as passed, not copied, so getCount and getView read the caller's list directly and
     * its later edits show on the next refresh.
     */
    List<String>  sppinerOptions = null;
    LayoutInflater inflter;
    private boolean isLightColor = false;
    private boolean isFromSelectService = false;


    public SpinnerAdapter(Context applicationContext, ArrayList<String> sppinerOptions, boolean isFromSelectService) {
        this.context = applicationContext;
        this.sppinerOptions = sppinerOptions;
        inflter = (LayoutInflater.from(applicationContext));
        this.isFromSelectService = isFromSelectService;
    }

    public SpinnerAdapter(Context applicationContext, List<String> sppinerOptions) {
        this.context = applicationContext;
        this.sppinerOptions = sppinerOptions;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return this.sppinerOptions.size();
    }

    @Override
    public Object getItem(int i) {
        return this.sppinerOptions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView;
        CellHolder holder;
        // Only a new row is inflated and given a holder; a reused convertView already carries its
        // holder in its tag.
        if (convertView == null) {
            holder = new CellHolder();
            if(isFromSelectService) {
                newView = this.inflter.inflate(R.layout.cell_service_spinner_label, parent, false);
            } else {
                newView = this.inflter.inflate(R.layout.cell_spinner_label, parent, false);
            }

            holder.lbl = newView.findViewById(R.id.lbl);
            holder.relativeLayout = newView.findViewById(R.id.relativeLayout);
            newView.setTag(holder);
            convertView = newView;
        }
        holder =  (CellHolder) convertView.getTag();
        // Colour is reset on every call because a reused row keeps the colour from its last
        // position. With the service flag every row gets colorAccent; otherwise position 0 gets
        // themeBlack and the rest colorAccent, e.g. position 0 black, position 3 accent.
        if(position == 0) {
            if(isFromSelectService) {
                holder.lbl.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.lbl.setTextColor(ContextCompat.getColor(context, R.color.themeBlack));
            }
        }else {
            holder.lbl.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        try {
            holder.lbl.setText(this.sppinerOptions.get(position));
        } catch (IndexOutOfBoundsException e) {
            AppDebugLog.print("IndexOutOfBoundsException in spinner adapter :"+ e.getMessage());
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    private class CellHolder
    {
        private TextView lbl;
        private RelativeLayout relativeLayout;
    }
}
