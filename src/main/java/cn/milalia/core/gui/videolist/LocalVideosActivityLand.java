/*
 * Runs a screen of local videos: a view with a title bar, a pager fed by LocalVideosPagerAdapter,
 * and a background handler thread for list work. The manage button enters selection mode and shows
 * delete, cancel and, when the upload module initialises, upload; cancel undoes this. Delete and
 * upload show a progress dialog, process the selected videos on the background thread and clear
 * the selection, then post back to the UI thread to dismiss the dialog and reload. Videos sent for
 * upload report through onUpdate, which passes them on to the adapter.
 */
package cn.milalia.core.gui.videolist;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.GuiHelper;

import com.mob.MobSDK;
import com.mob.tools.MobHandlerThread;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.util.ArrayList;

public class LocalVideosActivityLand extends LocalVideosPresenter implements VideoInfoBase.OnUpdateListener {

	private SrecLocalVideoLand view;
	private LocalVideosPagerAdapter videoList;
	/**
	 * Bound to a MobHandlerThread looper, so every Runnable posted here runs off the UI thread.
	 */
	private Handler handler;

	public void onUpdate(VideoInfoBase v) {
		// The guard covers updates that arrive before setup has created the adapter.
		if (videoList != null) {
			videoList.onUpdate(v);
		}
	}

	@Override
	public void setup() {
		MobHandlerThread thr = new MobHandlerThread();
		thr.start();
		// The thread must be started before getLooper, or there is no looper to bind to.
		handler = new Handler(thr.getLooper());

		view = new SrecLocalVideoLand(host.getContext());
		view.titleBar.setOnClickListener(this);
		view.pauseAllText.setVisibility(View.GONE);
		setContentView(view);

		videoList = new LocalVideosPagerAdapter(host.getContext());
		videoList.setOnVideosChangeListener(new OnVideosChange() {

			public void onVideosChange(int count) {
				// Negative counts are clamped, so -1 shows "(0)".
				if (count < 0) {
					count = 0;
				}
				// The title is reset each time before the count is appended, so counts don't pile
				// up, for example "...(3)".
				view.titleText.setText(ResHelper.getStringRes(MobSDK.getContext(), "srec_local_video"));
				view.titleText.append("(" + count + ")");
			}
		});
		view.setOnButtonClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				if (v.getId() == view.manageText.getId()) {
					// The upload button is only shown when initUploadModule returns true; delete
					// and cancel always appear.
					if (Controller.getInstance().initUploadModule()) {
						view.uploadText.setVisibility(View.VISIBLE);
					}
					view.deleteText.setVisibility(View.VISIBLE);
					view.cancelText.setVisibility(View.VISIBLE);
					view.manageText.setVisibility(View.GONE);
					handler.post(new Runnable() {
						public void run() {
							videoList.setSelectionMode(true);
						}
					});
				} else if (v.getId() == view.cancelText.getId()) {
					view.uploadText.setVisibility(View.GONE);
					view.deleteText.setVisibility(View.GONE);
					view.cancelText.setVisibility(View.GONE);
					view.manageText.setVisibility(View.VISIBLE);
					handler.post(new Runnable() {
						public void run() {
							videoList.setSelectionMode(false);
							videoList.clearSelection();
						}
					});
				} else if (v == view.deleteText) {
					// host is cast to LocalVideosActivity, so this screen must be hosted by one.
					final Dialog dialog = GuiHelper.createProgressDialog(((LocalVideosActivity) host).getContext());
					dialog.show();

					handler.post(new Runnable() {
						public void run() {
							ArrayList<VideoInfoBase> list = videoList.getSelectedVideos();
							for (VideoInfoBase v : list) {
								File file = new File(v.getPath());
								v.delete();
							}
							videoList.clearSelection();

							// The Runnable runs on the background thread, so dismissing the dialog
							// and reloading are sent to the UI thread through UIHandler.
							Handler.Callback cb = new Handler.Callback() {
								public boolean handleMessage(Message msg) {
									dialog.dismiss();
									videoList.reload();
									return false;
								}
							};
							UIHandler.sendEmptyMessage(0, cb);
						}
					});
				} else if (v == view.uploadText) {
					final Dialog dialog = GuiHelper.createProgressDialog(((LocalVideosActivity) host).getContext());
					dialog.show();

					handler.post(new Runnable() {
						public void run() {
							ArrayList<VideoInfoBase> list = videoList.getSelectedVideos();
							for (VideoInfoBase v : list) {
								// Each selected video is cancelled, given this screen as its
								// update listener, and then handed to Controller.upload.
								v.cancel();
								v.setUpdateListener(LocalVideosActivityLand.this);
								Controller.getInstance().upload(v, ((LocalVideosActivity) host).getContext(), false);
							}
							videoList.clearSelection();

							Handler.Callback cb = new Handler.Callback() {
								public boolean handleMessage(Message msg) {
									dialog.dismiss();
									videoList.reload();
									return false;
								}
							};
							UIHandler.sendEmptyMessage(0, cb);
						}
					});
				}
			}

		});
		view.pager.setAdapter(videoList);

		// The first load happens only after the adapter is attached to the pager.
		videoList.reload();
	}

	public void onRemove(VideoInfoBase v) {
	}

	public void onClick(View v) {
		// Only the title bar is handled, and it closes the host.
		if (v.equals(view.titleBar)) {
			host.finish();
		}
	}

	public static interface OnVideosChange {
		public void onVideosChange(int count);
	}
}
