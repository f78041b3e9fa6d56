/*
 * Builds a row of five equal-width text tabs in code and tracks which one is active. A tap on a
 * tab other than the active one first restyles all tabs through setActiveItem and then reports
 * onItemSelect. A tap on the active tab reports onItemReselect and restyles nothing. Taps made
 * before any callback is set still change the active tab.
 */
package com.evberen.salon.bottombar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evberen.salon.R;

/**
 * The bottom bar with its five tabs; the active tab is drawn in the accent colour and a tap on
 * another tab selects it and tells the callback.
 */
public class NiceBottomBar extends LinearLayout {

    private static final String[] ITEMS = {"Notifications", "Booking", "Home", "Profile", "Settings"};
    private BottomBarCallback callback;
    /**
     * -1 matches no tab, so until setActiveItem runs, the first tap on any tab counts as a
     * selection, not a reselection; no tab is coloured before then.
     */
    private int activeItem = -1;

    public interface BottomBarCallback {
        void onItemSelect(int pos);

        void onItemReselect(int pos);
    }

    public NiceBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        for (int i = 0; i < ITEMS.length; i++) {
            TextView item = new TextView(context);
            item.setText(ITEMS[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(11);
            final int position = i;
            item.setOnClickListener(v -> {
                if (position == activeItem) {
                    if (callback != null) callback.onItemReselect(position);
                } else {
                    setActiveItem(position);
                    if (callback != null) callback.onItemSelect(position);
                }
            });
            // A width of 0 with weight 1 shares the bar's width equally, one fifth per tab.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setBottomBarCallback(BottomBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Marks the tab at pos active without telling the callback.
     */
    public void setActiveItem(int pos) {
        // Colours each child and sets its weight to bold or normal by index, so pos is a position
        // in ITEMS from 0 to 4. A value outside that range leaves every tab grey and normal.
        activeItem = pos;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            item.setTextColor(ContextCompat.getColor(getContext(), i == pos ? R.color.colorPrimary : R.color.gray));
            item.setTypeface(null, i == pos ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
