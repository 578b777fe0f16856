/*
 * Shrinks and slides pager cards by their offset from the centre. The centred card is full size, a
 * card one step away is at 0.61, and cards farther out stay at 0.61 while being pulled inward. The
 * translation is continuous at ±1: both branches give itemSpace at -1 and -itemSpace at 1.
 */
package com.evrenor.mistudy.view.widget.cardgallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CardGalleryTransformer implements ViewPager.PageTransformer {

    private static final float DEFAULT_SCALE = 0.39f;
    private float itemSpace;

    public CardGalleryTransformer(Context context, float width) {
        // Half of 39% of the page width in pixels; 133 dp at density 3 is 399 px, giving
        // 399*0.39/2 = 77.8.
        this.itemSpace =  ((width * context.getResources().getDisplayMetrics().density) * DEFAULT_SCALE) / 2f;
    }

    @Override
    public void transformPage(View page, float position) {

        if (position < -1) { // [-Infinity,-1)
            page.setScaleY(0.61f);
            page.setScaleX(0.61f);
            // At position -2 this gives -s*(-3) = 3s, so cards farther left are pushed right
            // toward the centre card.
            page.setTranslationX(-itemSpace * (2 * position + 1));
        } else if (position > 1) { // (1,+Infinity]
            page.setScaleY(0.61f);
            page.setScaleX(0.61f);
            page.setTranslationX(itemSpace * (1 - 2 * position));
        } else { // [-1,1]
            if (position < 0) {
                float scale = 1 + DEFAULT_SCALE * position;
                page.setScaleX(scale);
                page.setScaleY(scale);
            } else {
                float scale = 1 - DEFAULT_SCALE * position;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }

            page.setTranslationX(-itemSpace * (position));
        }
    }
}
