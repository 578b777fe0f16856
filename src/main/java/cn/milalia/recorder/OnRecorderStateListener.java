/*
 * Callback through which a Recorder reports itself and each new state.
 */
package cn.milalia.recorder;

/** 录制状态监听：0 空闲, 1 准备, 2 录制, 3 暂停, 7 合成 */
public interface OnRecorderStateListener {

	void onStateChange(Recorder recorder, int state);

}
