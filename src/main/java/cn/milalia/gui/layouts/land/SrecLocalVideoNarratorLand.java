/*
 * Covers its area with a translucent panel whose whole surface is the stop control. start opens
 * the MediaRecorder and onClick tears it down. The recorder field is the only state: a non-null
 * value means recording is in progress. onClick works whether or not recording ever began, and it
 * notifies the listener in every case.
 */
package cn.milalia.gui.layouts.land;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.milalia.core.biz.MilaLiaLog;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.ResHelper;

import java.io.File;

/**
 * 配音面板：录下麦克风的声音，存为缓存目录videoes中的“视频id.n”；点击面板结束录音并通知监听者。
 */
public class SrecLocalVideoNarratorLand extends FrameLayout implements View.OnClickListener {

	public interface OnNarratorStopListener {
		void onNarratorStop();
	}

	private final File narration;
	private MediaRecorder recorder;
	private OnNarratorStopListener listener;

	public SrecLocalVideoNarratorLand(Context context, long videoId) {
		super(context);
		// The file is fixed per video id, so narrating the same video again overwrites the same
		// file.
		narration = new File(ResHelper.getCachePath(context, "videoes"), videoId + ".n");
		setBackgroundColor(0x99000000);
		TextView stop = new TextView(context);
		stop.setText(ResHelper.getStringRes(context, "srec_narrating"));
		stop.setTextColor(Color.WHITE);
		stop.setGravity(Gravity.CENTER);
		addView(stop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(this);
	}

	public void setOnNarratorStopListener(OnNarratorStopListener listener) {
		this.listener = listener;
	}

	/** 有录音权限时开始录音，没有时向页面申请并关闭面板 */
	public void start(FakeActivity page) {
		if (getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			if (page != null) {
				page.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 1);
			}
			// With no permission, the panel ends at once through the same path as a tap. recorder
			// is null there, so only the listener is called.
			onClick(this);
			return;
		}
		try {
			recorder = new MediaRecorder();
			// MediaRecorder needs this order: source, then format, then encoder and output file,
			// then prepare before start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(narration.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			// Cleared so that a later tap does not call stop on a recorder that never started.
			recorder = null;
		}
	}

	public void onClick(View v) {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				// stop throws when nothing usable was recorded, for example after an immediate
				// tap, so the partial file is deleted.
				narration.delete();
			}
			// Released after stop whether or not stop succeeded, then cleared, so a second tap
			// only notifies the listener.
			recorder.release();
			recorder = null;
		}
		if (listener != null) {
			listener.onNarratorStop();
		}
	}
}
