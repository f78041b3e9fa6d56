// Replacement for the Toasty library (es.dmoral.toasty), which no registry here serves:
// a toast whose view is a text on a coloured background. Only the members the app calls.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        TextView text = new TextView(context);
        text.setText(withIcon ? "\u2714 " + message : message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(SUCCESS_COLOR);
        text.setPadding(32, 16, 32, 16);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(text);
        return toast;
    }

    public static class Config {
        private static final Config INSTANCE = new Config();

        public static Config getInstance() {
            return INSTANCE;
        }

        /**
         * Empty in this stub, unlike Toasty, where apply makes the configured settings take
         * effect.
         */
        public void apply() {
        }
    }
}
