package com.evberen.salon.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evberen.salon.interfaces.TimeCompletedListner;

import java.util.Locale;

/**
 * Shows the time left until an end time as mm:ss, once a second, and tells its listener when
 * the time is up.
 */
public class TimerTextView extends AppCompatTextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private TimeCompletedListner listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endTime - System.currentTimeMillis());
            setText(String.format(Locale.ENGLISH, "%02d:%02d", left / 60000, left / 1000 % 60));
            if (left == 0) {
                if (listener != null) listener.timeFinished();
            } else {
                handler.postDelayed(this, Math.min(1000, left));
            }
        }
    };

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void setListener(TimeCompletedListner listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
