/*
 * Recolours a ProgressBar by swapping the background and progress layers of its LayerDrawable for
 * flat rectangles in the given colours.
 */
package com.evberen.salon.utility;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.ProgressBar;

public class Progressbar {

    public static void colorProgressBar(ProgressBar progressbar, int color, int bgColor) {
        LayerDrawable progressDrawable = (LayerDrawable) progressbar.getProgressDrawable();
        // mutate() gives this bar its own drawable state, so recolouring it does not change other
        // bars that share the same resource.
        progressDrawable.mutate();
        // density is dpi divided by 160, so 320 dpi gives 2.0; every radius is 0 times that, so
        // corners stay square at any density.
        float density = progressbar.getContext().getResources().getDisplayMetrics().densityDpi / 160F;
        float sizes[] = {0*density, 0*density, 0*density, 0*density, 0*density, 0*density, 0*density, 0*density};
        RoundRectShape roundRectShape = new RoundRectShape(sizes, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(bgColor);
        progressDrawable.setDrawableByLayerId(android.R.id.background, drawable);
        RoundRectShape roundRectShapeForeground = new RoundRectShape(sizes, null, null);
        ShapeDrawable drawableForegound = new ShapeDrawable(roundRectShapeForeground);
        drawableForegound.getPaint().setColor(color);
        // Gravity 3 is Gravity.LEFT and orientation 1 is ClipDrawable.HORIZONTAL, so the fill is
        // clipped from the right and grows from the left edge as progress rises.
        progressDrawable.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(drawableForegound, 3, 1));
        progressbar.setProgressDrawable(progressDrawable);
    }

}
