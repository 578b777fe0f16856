/*
 * Shows a firmware upgrade percentage as text over a drawable that is revealed from the left as
 * the value grows. setProgress stores a target and starts a Handler loop that moves
 * currentProgress one step every 50 ms and updates the text until the target is reached. onDraw
 * clips the drawable to that share of the width, and release stops the loop.
 */
package com.evrenor.mistudy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;

public class FirmwareUpgradeProgressBar extends AppCompatTextView {
    /**
     * Value shown now; it moves toward totalProgress one step per tick.
     */
    private int currentProgress = 0;
    private int totalProgress = 0;
    /**
     * Keeps setProgress from starting a second loop while one is active.
     */
    private boolean running = false;
    private Drawable progressDrawable;

    /**
     * Created without an explicit Looper, so it posts to the thread that builds the view; each
     * message advances one step and reschedules itself while currentProgress is below the target.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currentProgress < totalProgress) {
                currentProgress ++;
            } else {
                // Also moves the value down when the target was lowered: current 60 and target 30
                // jumps straight to 30 and the loop ends.
                currentProgress = totalProgress;
            }

            setText(currentProgress + "%");

            if (currentProgress < totalProgress) {
                handler.sendEmptyMessageDelayed(0, 50);
            } else {
                running = false;
            }

        }
    };

    public void release() {
        handler.removeMessages(0);
        running = false;
        currentProgress = 100;
    }

    public FirmwareUpgradeProgressBar(Context context) {
        this(context, null);
    }

    public FirmwareUpgradeProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirmwareUpgradeProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progressDrawable = getResources().getDrawable(R.drawable.firmware_upgrade_progress);
        // Bounds come from the screen width minus 38 dp and a 40 dp height, not from the view's
        // own size.
        progressDrawable.setBounds(0, 0, DisplayUtils.getScreenSize(context)[0] - DisplayUtils.dip2px(context, 38), DisplayUtils.dip2px(context, 40));
    }

    public void setProgress(int progress) {
        totalProgress = progress;
        // 如果已经在跑动，等下一轮
        if (running) {
            // The running loop reads totalProgress on every tick, so storing the new target is
            // enough.
            return;
        }
        running = true;
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }

        // With a width of 300 px and progress 40 the drawable is clipped to the left 120 px; at 0
        // nothing is drawn.
        if (currentProgress > 0) {
            // 剪切
            int clipWidth = width * currentProgress / 100;
            canvas.save();
            canvas.clipRect(0, 0, clipWidth, height);
            progressDrawable.draw(canvas);
            canvas.restore();
        }

        // The text is drawn after the clipped drawable, so it stays on top.
        super.onDraw(canvas);
    }
}
