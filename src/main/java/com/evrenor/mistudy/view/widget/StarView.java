/*
 * Three-star rating widget. The constructor inflates star_view and binds the star images. It then
 * reads the full and empty star drawables and the spacing from XML attributes and applies the
 * spacing as right margins. setLevel fills the first level stars and empties the rest, but only
 * once both drawables are known.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.R;

import java.util.List;

/*
 * Description : 自定义星星view
 */
public class StarView extends FrameLayout {
    /**
     * Drawable resource ids; 0 means unset, and setLevel then refuses to work.
     */
    private int fullStar;
    private int emptyStar;
    /**
     * Gap in pixels placed after every star but the last.
     */
    private int starSpace;

    /**
     * 3个星star1,star2,star3
     */
    @BindViews({R.id.star1, R.id.star2, R.id.star3})
    List<ImageView> stars;
    private int level;


    public StarView(Context context) {
        this(context, null);
    }


    public StarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating and binding come first because setStarSpace below needs the bound star list.
        initView(context);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarView);

            if (typedArray != null) {
                try {
                    // Index 1 holds the full star and index 0 the empty one; a missing attribute
                    // gives 0.
                    fullStar = typedArray.getResourceId(1, 0);
                    emptyStar = typedArray.getResourceId(0, 0);
                    starSpace = typedArray.getDimensionPixelSize(2, 0);
                } catch (UnsupportedOperationException e1) {
                    e1.printStackTrace();
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                } finally {
                    typedArray.recycle();
                }
            }
        }

        setStarSpace();
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.star_view, this, true);

        ButterKnife.bind(this);
    }

    /**
     * Sets the right margin of every star except the last; the stars sit in a LinearLayout.
     */
    private void setStarSpace() {
        for (int i = 0; i < stars.size() - 1; i++) { // 除了最后一个
            ImageView theItem = stars.get(i);
            LinearLayout.LayoutParams theItemParams = (LinearLayout.LayoutParams) theItem.getLayoutParams();
            theItemParams.rightMargin = starSpace;
            theItem.setLayoutParams(theItemParams);
        }
    }

    public void setLevel(int level) {
        // Valid levels run from 0 to stars.size(), here 0 to 3; any other value is logged, and the
        // stars keep their images.
        if (level > stars.size() || level < 0) {
            LogCat.e("StarView", "Star view level error: %d!!", level);
            return;
        }

        // This class sets the drawables only from XML attributes, so a view without them cannot
        // show a level.
        if (fullStar <= 0|| emptyStar <= 0) {
            LogCat.e("StarView", "Set star resource first!!");
            return;
        }

        this.level = level;

        for (int i = 0; i < stars.size(); i++) {
            ImageView theItem = stars.get(i);
            // Level 2 gives stars 1 and 2 fullStar and star 3 emptyStar; level 0 empties all of
            // them.
            theItem.setImageResource(i + 1 <= level ? fullStar : emptyStar);
        }

    }

    public int getLevel() {
        return level;
    }
}
