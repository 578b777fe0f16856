/*
 * Captures mono 16-bit PCM from the microphone on its own thread for as long as the recorder is
 * active, then releases the device. Without the audio permission, it shows a permission screen,
 * and a grant starts recording on a new thread. Samples go to a `PCMReaderListener` if one is set,
 * and otherwise to `Recorder.offerSample`.
 */
package cn.milalia.recorder.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.recorder.Recorder;
import cn.milalia.recorder.gl.GlWarningReporter;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.DeviceHelper;

import java.util.ArrayList;

public class MicRecorderThread extends Thread {
	private Recorder recorder;
	private int sampleRate;

	private PCMReaderListener pcmListener;

	public MicRecorderThread(Recorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		boolean permitted = false;
		try {
			permitted = DeviceHelper.getInstance(MobSDK.getContext()).checkPermission("android.permission.RECORD_AUDIO");
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		if (permitted) {
			recordAudio();
		} else {
			// Both branches ask for permission; only below API 23 is a warning also reported.
			if (Build.VERSION.SDK_INT >= 23) {
				requestRecordPermission();
			} else {
				requestRecordPermission();
				GlWarningReporter reporter =  new GlWarningReporter();
				reporter.report("can not access RECORD_AUDIO permission!");
			}
		}
	}

	private void recordAudio() {
		AudioRecord recorder = null;
		try {
			// 录制音频
			sampleRate = chooseSampleRate();
			MilaLiaLog.getLogger().d("============ found valid sample rate: "+ sampleRate);
			int channelConfig = AudioFormat.CHANNEL_IN_MONO;
			int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			int len = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			recorder = new AudioRecord(
					MediaRecorder.AudioSource.MIC,
					sampleRate,
					channelConfig,
					audioFormat,
					len);
			recorder.startRecording();
			byte[] audioBuffer = new byte[len];
			int bytes = recorder.read(audioBuffer, 0, audioBuffer.length);
			// States 2 and 1 keep the loop alive, and any other state ends capture. The first
			// buffer is read before the loop starts.
			int currState = this.recorder.getState();
			while(currState == 2 
					|| currState == 1) {
				
				if (currState == 2) {		
					if (bytes > 0) {
						if (pcmListener == null) {
							this.recorder.offerSample(audioBuffer, 0, bytes);
						} else {
							pcmListener.onPCMComes(audioBuffer, 0, bytes);
						}
					}
	
					bytes = recorder.read(audioBuffer, 0, audioBuffer.length);
				} else {
					// In state 1 nothing is read. The thread polls every 600 ms until the state
					// changes.
					Thread.sleep(600);
				}
				currState = this.recorder.getState();
			}
			recorder.stop();
			// The listener is cleared after each session, so a new one must be set before the next
			// recording.
			pcmListener = null;
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		} finally {
			if (recorder != null) {
				recorder.release();
			}
		}
	}

	public int chooseSampleRate() {
		// The result is cached in the field, so probing runs only once per thread object.
		if (sampleRate != 0) {
			return sampleRate;
		}

		int[] rates = {8000, 11025, 16000, 22050, 32000, 37800, 44056, 44100, 47250, 4800, 50000, 50400, 88200, 96000, 176400, 192000, 352800, 2822400, 5644800};
		ArrayList<Integer> availableRates = new ArrayList<Integer>();
		for (int sampleRate : rates) {
			int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// `getMinBufferSize` returns a negative error code for unsupported rates, so only
			// positive sizes count as available.
			if(bufferSize > 0) {
				availableRates.add(sampleRate);
			}
		}
		// 使用通用采样率
		if(availableRates.indexOf(44100) >= 0){
			sampleRate = 44100;
		} else {
			// 选择一个比44100小的最大的采样率
			for(int i = availableRates.size() -1; i >= 0; i--){
				int currSampleRate = availableRates.get(i);
				if(currSampleRate < 44100){
					sampleRate = currSampleRate;
					break;
				}
			}
		}
		return sampleRate;
	}

	private void requestRecordPermission() {
		FakeActivity activity = new FakeActivity() {
			@Override
			public void onCreate() {
				requestPermissions(new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
			}

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				// Both the audio and storage results must be present and not -1
				// (`PERMISSION_DENIED`) for recording to start.
				if (grantResults != null && grantResults.length >= 2 && grantResults[0] != -1 && grantResults[1] != -1) {
					new Thread() {
						@Override
						public void run() {
							recordAudio();
						}
					}.start();
				} else {
					GlWarningReporter reporter =  new GlWarningReporter();
					reporter.report("can not access RECORD_AUDIO or WRITE_EXTERNAL_STORAGE permission!");
				}
				finish();
			}
		};
		activity.show(MobSDK.getContext(), null);
	}

	public void setPcmListener(PCMReaderListener pcmReaderListener) {
		this.pcmListener = pcmReaderListener;
	}

	public interface PCMReaderListener {
		void onPCMComes(byte[] pcm, int offset, int len);
	}
}
