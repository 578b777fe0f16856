/*
 * A card tile that inflates card_type_view into itself and binds its trophy icon, star rating,
 * name and check mark. Callers set a level, which drives both the stars and the trophy, along with
 * a name and a checked state. The checked state lives only in the check mark's visibility.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrenor.mistudy.R;

public class CardTypeView extends FrameLayout {

    @BindView(R.id.iv_cup)
    ImageView ivCup;
    @BindView(R.id.sv_score)
    StarView svScore;
    @BindView(R.id.card_item_name)
    TextView tvName;
    @BindView(R.id.iv_check)
    ImageView ivCheck;

    public CardTypeView(@NonNull Context context) {
        this(context, null);
    }

    public CardTypeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains to this one, so inflation and binding happen on every construction
     * path.
     */
    public CardTypeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.card_type_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Non-positive resource ids are ignored and leave the current image in place.
     */
    public void setCup(int icon) {
        if (icon > 0) {
            ivCup.setImageResource(icon);
        }
    }

    public void setLevel(int level) {
        svScore.setLevel(level);

        // 0 gives bronze, 1 silver, and 2 or any other value, negatives included, gold; level 5,
        // for example, shows the gold trophy while the stars still receive 5.
        switch (level) {
            case 0:
                setCup(R.drawable.card_icon_bronzetrophy);
                break;
            case 1:
                setCup(R.drawable.card_icon_silvertrophy);
                break;
            case 2:
            default:
                setCup(R.drawable.card_icon_goldtrophy);
                break;
        }
    }

    public void setName(String strName) {
        tvName.setText(strName);
    }

    public void setChecked(boolean isChecked) {
        // INVISIBLE keeps the check mark's space, so the layout does not shift; isChecked reads
        // this visibility back instead of keeping a separate flag.
        ivCheck.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isChecked() {
        return ivCheck.getVisibility() == View.VISIBLE;
    }

}
