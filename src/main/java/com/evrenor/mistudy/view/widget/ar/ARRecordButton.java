/*
 * Turns one ImageButton into a shot and record control by combining its click and long-click
 * listeners with onTouchEvent. The long-click handler sets recording and the selected state when
 * the listener agrees, and onTouchEvent ends the recording on the release that follows. release
 * lets the owner stop a recording and detach the listener when the screen goes away.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * The AR screen's capture button: a tap takes a screenshot, a long press records the screen until
 * the finger is lifted. It shows as selected while recording.
 */
public class ARRecordButton extends ImageButton {

    private OnARRecordListener listener;
    /**
     * True from an accepted long press until the finger lifts, the gesture is cancelled or release
     * runs.
     */
    private boolean recording = false;

    public ARRecordButton(Context context) {
        this(context, null);
    }

    public ARRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShot();
                }
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Recording starts only when the listener says so, for example once the microphone
                // is granted.
                if (listener != null && listener.onRecord()) {
                    recording = true;
                    setSelected(true);
                }
                // Returning true consumes the long press, so lifting the finger afterwards does
                // not also fire onShot.
                return true;
            }
        });
    }

    public void setListener(OnARRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so click and long-click detection still happen; the stop check only
        // looks at the action.
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        // ACTION_CANCEL also ends recording, for example when a parent view takes over the
        // gesture.
        if (recording && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            stopRecord();
        }
        return handled;
    }

    private void stopRecord() {
        recording = false;
        setSelected(false);
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    /**
     * Ends a recording still running and drops the listener.
     */
    public void release() {
        if (recording) {
            stopRecord();
        }
        listener = null;
    }

    public interface OnARRecordListener {
        /** A tap: take a screenshot. */
        void onShot();

        /** A long press: start recording; false when it did not start. */
        boolean onRecord();

        /** The finger lifted while recording: stop. */
        boolean onRecordStop();
    }
}
