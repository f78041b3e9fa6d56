package com.evberen.salon.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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
    private long endUptime;
    private TimeCompletedListner listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0 so a past end time shows 00:00 and fires the listener once.
            long left = Math.max(0, endUptime - SystemClock.uptimeMillis());
            // Example: 125400 ms left shows 02:05. Minutes are not capped at 59.
            setText(String.format(Locale.ENGLISH, "%02d:%02d", left / 60000, left / 1000 % 60));
            if (left == 0) {
                if (listener != null) listener.timeFinished();
            } else {
                // Waits at most a second, and less when under a second remains, so 00:00 lands on
                // time.
                handler.postDelayed(this, Math.min(1000, left));
            }
        }
    };

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The end time is a wall-clock time; the count runs on the uptime clock so that a change of
     * the wall clock does not shorten or stretch it.
     */
    public void setEndTime(long endTime) {
        // Example: an end time 30 s after the current wall time gives an uptime end 30 s ahead.
        endUptime = SystemClock.uptimeMillis() + endTime - System.currentTimeMillis();
        // Removing the pending tick first keeps a single tick chain when setEndTime is called
        // again.
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void setListener(TimeCompletedListner listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ticks stop on detach, and the listener is not told.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
