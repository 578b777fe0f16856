/*
 * Ring-shaped pie chart. setData turns each count into a sweep angle in proportion to its share of
 * the total, and onDraw paints a background ring and then one colored arc per slice, placed end to
 * end. Slice colors come from PIE_COLORS by index, and its last entry is the background. Until
 * setData gets a nonzero total and a non-empty list, only the background ring is drawn.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * Description : 饼形统计图
 */
public class ReportPieChart extends View {
    // 最后一个为背景色
    private final static int[] PIE_COLORS = new int[]{R.color.report_favorite_rank1_color, R.color.report_favorite_rank2_color,
            R.color.report_favorite_rank3_color, R.color.report_favorite_rank4_color, R.color.report_favorite_rank5_color,
            R.color.theme_blank_color};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sweep angles in degrees, one per data entry and in the same order.
     */
    private List<Float> angleList = new ArrayList<Float>(5);

    private int pieWidth;
    private Context context;


    public ReportPieChart(Context context) {
        this(context, null);
        init(context);
    }

    public ReportPieChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public ReportPieChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        pieWidth = DisplayUtils.dip2px(context, 35);

        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置统计总计数，各数据统计数等
     * @param totalData  总计数
     * @param pieDataList  各数据统计数
     */
    public void setData(int totalData, List<Integer> pieDataList) {
        // A zero total or an empty list keeps the previous angles and skips the redraw.
        if (totalData == 0 || ObjectUtils.isEmpty(pieDataList)) {
            return;
        }

        angleList.clear();
        float totalAngle = 0;
        float endAngle = 0;
        for(int i = 0; i < pieDataList.size(); i ++) {
            // Total 10 with counts 3, 5 and 4 gives 108, 180 and 144 degrees; the sum of 432 turns
            // the last slice into 144 + 360 - 432 = 72.
            endAngle = pieDataList.get(i) * 360f / totalData;
            angleList.add(endAngle);
            totalAngle += endAngle;
        }

        // 总角度超过360时，修正最后一个扇形
        if (totalAngle > 360) {
            // Shrinks the last slice by the excess so the sweeps add up to 360.
            angleList.set(angleList.size() - 1, endAngle + 360 - totalAngle);
        }

        invalidate();
    }

    private int getPieColor(int rank) {
        // Any rank judged outside the table gets color 0, which is fully transparent.
        if (ObjectUtils.isOutOfBounds(PIE_COLORS, rank)) {
            return 0;
        }

        return context.getResources().getColor(PIE_COLORS[rank]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = Math.min(getWidth(), getHeight()) - 4;
        float arcRadius = width / 2;
        // Insets the ring by half the arc stroke plus 2 px; pieWidth / 2 is integer division.
        final float shift = pieWidth / 2 + 2;

        RectF arcRect = new RectF(shift, shift, width - shift, width - shift);

        // 最底层的圆背景
        paint.setStrokeWidth(shift);
        paint.setColor(getPieColor(PIE_COLORS.length - 1));

        // The center at arcRadius + 2 puts the circle in the middle of the square whose side is
        // width + 4.
        canvas.drawCircle(arcRadius + 2, arcRadius + 2, arcRadius - shift, paint);

        // 上层不同角度扇形显示
        paint.setStrokeWidth(pieWidth);

        float startAngle = 0;
        for (int i = 0; i < angleList.size(); i++) {
            paint.setColor(getPieColor(i));

            // 每一扇形都多算1.5度
            canvas.drawArc(arcRect, startAngle + 90, angleList.get(i) + 1.5f, false, paint);
            // Arcs start at 90 degrees, which Android measures clockwise from 3 o'clock, so the
            // first slice begins at the bottom. The extra 1.5 degrees overlaps the next slice, but
            // startAngle only moves by the true angle.
            startAngle += angleList.get(i);
        }
    }
}
