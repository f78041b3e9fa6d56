// Replacement for RatingBar of com.chaek.android, which no registry here serves: a view drawing
// five stars filled by a score out of ten.
package com.chaek.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingBar extends View {
    private static final int STARS = 5;
    private static final float MAX_SCORE = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float score;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float score) {
        this.score = Math.max(0, Math.min(MAX_SCORE, score));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() / (float) STARS, getHeight());
        int filled = Math.round(score * STARS / MAX_SCORE);
        for (int i = 0; i < STARS; i++) {
            paint.setColor(i < filled ? Color.parseColor("#FFB300") : Color.LTGRAY);
            canvas.drawPath(star(i * size + size / 2, size / 2, size / 2), paint);
        }
    }

    private static Path star(float cx, float cy, float r) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        return path;
    }
}
