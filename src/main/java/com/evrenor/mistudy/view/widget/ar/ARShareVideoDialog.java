/*
 * Plays one recorded video inside a dialog. setVideoFileName loads a file and resets the saved
 * position, the play button starts playback, a tap on the view pauses it, and completion shows the
 * play button again. The hosting screen calls pause and then seek around going to the background.
 * Cancelling, by button or otherwise, stops playback and deletes the file, while a plain dismiss
 * keeps it.
 */
package com.evrenor.mistudy.view.widget.ar;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.OnDoubleClickUtil;
import com.evrenor.mistudy.R;

/**
 * Dialog that plays back a screen recording; a tap on the video pauses it, the play button goes
 * on. Like ARShotShareDialog, cancelling deletes the recording, which was saved to the album.
 */
public class ARShareVideoDialog extends Dialog {

    private static final String LOG_TAG = "ARShareVideoDialog";

    VideoView player;
    ImageButton btnPlay;
    View root;

    /**
     * The file shown now; cancel deletes this path.
     */
    String filename;

    /** Where playback stood when the screen paused; seek() goes back there. */
    private int position = 0;

    public ARShareVideoDialog(@NonNull Context context) {
        super(context, R.style.custom_progress_dialog);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_ar_video, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                btnPlay.setVisibility(View.VISIBLE);
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the screen width less the dip32 dimension, and gravity centers the dialog.
        params.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip32);
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(android.R.style.Animation_Dialog);

        setCanceledOnTouchOutside(false);
    }

    public void setVideoFileName(String fileName) {
        LogCat.i(LOG_TAG, "Video file name: %s", fileName);
        this.filename = fileName;
        // A new file starts from the beginning, not from where the previous one was paused.
        position = 0;
        player.setVideoPath(fileName);
        btnPlay.setVisibility(View.VISIBLE);
    }

    public void onPlayButtonClicked() {
        player.start();
        btnPlay.setVisibility(View.GONE);
    }

    public void onViewClicked() {
        // Taps while stopped do nothing; the play button is the only way to start playback.
        if (player.isPlaying()) {
            player.pause();
            btnPlay.setVisibility(View.VISIBLE);
        }
    }

    /** The screen goes to the background: playback pauses where it is. */
    public void pause() {
        // The position is read before pausing, so seek() can later return to this exact point.
        position = player.getCurrentPosition();
        player.pause();
        btnPlay.setVisibility(View.VISIBLE);
    }

    /** The screen is back: the video shows where it paused. */
    public void seek() {
        player.seekTo(position);
    }

    public void onBtnCancelClicked(View view) {
        OnDoubleClickUtil.confiltClick(view);
        cancel();
    }

    @Override
    public void cancel() {
        // Playback stops before the file is deleted, so the player no longer reads it.
        super.cancel();
        player.stopPlayback();
        FileUtils.deleteFile(filename);
    }
}
