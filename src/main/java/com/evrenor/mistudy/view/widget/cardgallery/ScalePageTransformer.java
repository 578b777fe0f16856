/*
 * Scales each page by its distance from the centre, after clamping the position to [-1,1]: 1.2 at
 * the centre falling linearly to 0.6 at one page away and beyond. Below API 19 it also asks the
 * parent for a layout pass.
 */
package com.evrenor.mistudy.view.widget.cardgallery;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {


    public static final float MIN_SCALE = 0.6f;
    public static final float MAX_SCALE = 1.2f;

    public ScalePageTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {

        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = (MAX_SCALE - MIN_SCALE) / 1;

        // A position of 0.5 gives tempScale 0.5 and a scale of 0.6 + 0.5*0.6 = 0.9.
        float scaleValue = MIN_SCALE + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);

        if(Build.VERSION.SDK_INT < 19) {
            page.getParent().requestLayout();
        }
    }

}
