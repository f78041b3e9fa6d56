// Replacement for IndexFastScrollRecyclerView (in.myinnos.alphabetsindexfastscrollrecycler), which
// no registry here serves: a RecyclerView drawing an index bar from its adapter's SectionIndexer;
// touching a letter scrolls to its section.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean barVisible = true;
    private float barWidth = 60, margin, cornerRadius;
    private int highlightColor = Color.BLACK, current = -1;

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.TRANSPARENT);
    }

    private Object[] sections() {
        return getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : new Object[0];
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (!barVisible || sections.length == 0) return;
        float left = getWidth() - barWidth - margin, height = getHeight() - 2 * margin;
        canvas.drawRoundRect(left, margin, left + barWidth, margin + height, cornerRadius, cornerRadius, barPaint);
        canvas.drawRoundRect(left, margin, left + barWidth, margin + height, cornerRadius, cornerRadius, strokePaint);
        float step = height / sections.length;
        for (int i = 0; i < sections.length; i++) {
            int color = textPaint.getColor();
            if (i == current) textPaint.setColor(highlightColor);
            canvas.drawText(String.valueOf(sections[i]), left + barWidth / 2, margin + step * i + step / 2 + textPaint.getTextSize() / 3, textPaint);
            textPaint.setColor(color);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = sections();
        if (barVisible && sections.length > 0 && event.getX() >= getWidth() - barWidth - margin) {
            // No preview of the touched section is drawn, which the library can show over the
            // list; touching only scrolls and highlights the letter.
            current = Math.max(0, Math.min(sections.length - 1, (int) ((event.getY() - margin) / ((getHeight() - 2 * margin) / sections.length))));
            scrollToPosition(((SectionIndexer) getAdapter()).getPositionForSection(current));
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setIndexBarVisibility(boolean visible) {
        barVisible = visible;
        invalidate();
    }

    public void setIndexTextSize(int size) {
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexBarTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
    }

    public void setIndexBarColor(int colorRes) {
        barPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setIndexBarStrokeColor(String color) {
        strokePaint.setColor(Color.parseColor(color));
    }

    public void setIndexBarCornerRadius(int radius) {
        cornerRadius = radius;
    }

    public void setIndexBarTransparentValue(float alpha) {
        barPaint.setAlpha((int) (alpha * 255));
    }

    public void setIndexbarWidth(float width) {
        barWidth = width;
    }

    public void setIndexbarMargin(float margin) {
        this.margin = margin;
    }

    public void setIndexbarHighLightTextColor(int colorRes) {
        highlightColor = ContextCompat.getColor(getContext(), colorRes);
    }
}
