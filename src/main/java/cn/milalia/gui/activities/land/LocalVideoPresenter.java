/*
 * Runs a landscape screen that plays a locally recorded video and lets the user edit its
 * description, trim it, delete it, or upload and share it. Setup builds the player layout and
 * routes its controls to one click handler. If no avatar is stored it refreshes the signed-in
 * user's profile, and it extracts timeline thumbnails on a background thread before preparing the
 * video. A Handler message with what 1 hides the controls three seconds after the last
 * interaction. That message re-posts itself while the user is typing, seeking or has the platform
 * menu open. Trims run on a background thread under a static lock and rebuild the player
 * afterwards, while deletion waits until releasePlayer.
 */
package cn.milalia.gui.activities.land;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.CustomPlatform;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.activities.BasePresenter;
import cn.milalia.gui.activities.InputActivity;
import cn.milalia.gui.layouts.land.SrecLocalVideoNarratorLand;
import cn.milalia.gui.layouts.land.SrecLocalVideoPlayerLand;
import cn.milalia.recorder.media.MP4;
import cn.milalia.recorder.media.MediaEditor;
import cn.milalia.uploader.biz.LocalVideoStore;
import cn.milalia.uploader.biz.RequestCallback;
import cn.milalia.core.gui.share.ShareSdkHelper;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareListener;
import cn.milalia.core.gui.share.ShareSdkHelper.Platform;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareParamsWrapper;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ReflectHelper;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalVideoPresenter extends BasePresenter implements Handler.Callback,
		View.OnClickListener, SrecLocalVideoNarratorLand.OnNarratorStopListener {

	/**
	 * Replaced by every setupPlayer call, including the one after a trim, so listeners and views
	 * must always be reached through this field rather than cached.
	 */
	private SrecLocalVideoPlayerLand player;
	/**
	 * True once an upload is running or has made progress; it hides the edit button and blocks
	 * description edits so the text can't change mid-upload.
	 */
	private boolean uploading;
	/**
	 * Created in init with the calling thread's Looper; message 1 is the auto-hide timer for the
	 * control panel.
	 */
	private Handler handler;
	/**
	 * Set by the delete menu entry; onBack reports it to the caller and releasePlayer performs the
	 * deletion.
	 */
	private boolean deleteRequested;
	/**
	 * Static, so trims started from any instance run one at a time and never share the ".tmp"
	 * file.
	 */
	private static Object LOCK = new Object();

	/**
	 * Progress counts as uploading too, e.g. a paused upload with progress 40 still locks editing
	 * even though isUploading is false.
	 */
	@Override
	public void bindTask(LocalVideoStore uploader) {
		super.bindTask(uploader);
		uploading = uploader.isUploading() || uploader.getProgress() > 0;
	}

	/**
	 * The handler must exist before setupPlayer, because the thumbnail thread's UI callback posts
	 * message 1 on it.
	 */
	@Override
	public void init() {
		handler = new Handler(this);
		setupPlayer();
	}

	/**
	 * Builds a fresh layout each call and re-wires every listener, then regenerates the thumbnails
	 * and reloads the video from the store's path.
	 */
	private void setupPlayer() {
		player = new SrecLocalVideoPlayerLand(host.getContext());
		player.setActivity(host);
		setContentView(player);
		uploader.setControlPanel(player.controlPanel);
		player.controlPanel.setOnClickListener(this);
		player.overlay.setOnClickListener(this);
		player.controlPanel.descriptionInput.setText(uploader.getDescription(null));
		player.controlPanel.backButton.setOnClickListener(this);
		player.controlPanel.playButton.setOnClickListener(this);
		int resId = ResHelper.getBitmapRes(host.getContext(), "srec_pause_video_icon_base");
		player.controlPanel.playButton.setBackgroundResource(resId);
		// While uploading the edit button is hidden and gets no click listener at all.
		if (uploading) {
			player.controlPanel.editButton.setVisibility(View.INVISIBLE);
		} else {
			player.controlPanel.editButton.setVisibility(View.VISIBLE);
			player.controlPanel.editButton.setOnClickListener(this);
		}
		player.controlPanel.trimButton.setOnClickListener(this);
		player.controlPanel.shareButton.setOnClickListener(this);
		
		HashMap<String, Object> userMap = ConfigStore.getInstance().getSignInUser();
		int iconRes = ResHelper.getBitmapRes(host.getContext(), "srec_default_user_icon");
		// With no stored avatar the profile is fetched; meanwhile the avatar view still loads
		// immediately below with the empty value and the default icon.
		if (TextUtils.isEmpty((String) userMap.get("avatar"))) {
			final Dialog progressDialog = GuiHelper.createProgressDialog(host.getContext());
			progressDialog.show();
			RequestCallback callback = new RequestCallback() {
				public void onSuccess(Object t) {
					// Copies the profile counters and avatar into the stored sign-in user, then
					// reloads the avatar view with the fetched value.
					HashMap<String, Object> userMap = ConfigStore.getInstance().getSignInUser();
					HashMap<String, Object> profile = (HashMap<String, Object>) t;
					userMap.put("phone", profile.get("phone"));
					userMap.put("following", profile.get("followingnum"));
					userMap.put("followers", profile.get("followernum"));
					userMap.put("videos", profile.get("videonum"));
					String avatar = (String) profile.get("avatar");
					userMap.put("avatar", profile.get("avatar"));
					ConfigStore.getInstance().setSignInUser(userMap);
					
					int iconRes = ResHelper.getBitmapRes(((InputActivity) host).getContext(), "srec_default_user_icon");
					player.controlPanel.avatarView.execute(avatar, iconRes);
				}
			};
			callback.setProgressDialog(progressDialog);	
			MilaLiaApi.getProfile(null, callback);
		}
		player.controlPanel.avatarView.execute((String) userMap.get("avatar"), iconRes);
		
		int resid_by = ResHelper.getStringRes(host.getContext(), "srec_by_x");
		player.controlPanel.authorText.setText(host.getContext().getString(resid_by, userMap.get("nickname")));
		
		// Fifteen slots; any frame that can't be read leaves its slot null.
		Bitmap[] thumbnails = new Bitmap[15];
		generateThumbnails(thumbnails, uploader);
	}
	
	/**
	 * Slot i samples the video at fraction (i+1)/(n+1), so with 15 slots the points run from 1/16
	 * = 0.0625 to 15/16 = 0.9375 and never hit the exact start or end. The progress dialog stays
	 * up until the UI-thread step has prepared the video.
	 */
	private void generateThumbnails(final Bitmap[] thumbnails, final LocalVideoStore task) {
		final Dialog progressDialog = GuiHelper.createProgressDialog(host.getContext());
		progressDialog.show();
		new Thread() {
            @Override
            public void run() {
            	for (int i = 0; i < thumbnails.length; i++) {
            		float d = i + 1.0f;
                    float p = d / (thumbnails.length + 1);
                    try {
                    	Bitmap frame = task.getFrameAt(p);
                    	if (frame != null && !frame.isRecycled()) {
		        			// Scaled to a height of one eighth of the frame width, e.g. a
		        			// 1280-wide frame gives a 160-pixel-high thumbnail.
		        			thumbnails[i] = BitmapHelper.scaleBitmapByHeight(frame, frame.getWidth() / 8);
                    	}
                    } catch (Throwable t) {
                    	MilaLiaLog.getLogger().w(t);
                    }
                }
            	// Called on the worker thread, after all slots have been tried.
            	player.controlPanel.timeline.setThumbnails(thumbnails);
            	
            	((InputActivity) host).runOnUIThread(new Runnable() {
        			@Override
        			public void run() {
        				player.videoView.setVideoUri(Uri.parse(task.getPath()));
        				try {
        					player.videoView.prepare();
        				} catch(Throwable t) {
        					MilaLiaLog.getLogger().w(t);
        				}
        				player.controlPanel.setVisibility(View.VISIBLE);
        				player.overlay.setVisibility(View.INVISIBLE);
        				// Starts the auto-hide countdown only once the video is prepared and the
        				// controls are shown.
        				handler.sendEmptyMessageDelayed(1, 3000);
        				if (progressDialog != null && progressDialog.isShowing()) {
        					progressDialog.dismiss();
        				}
        			}
        		});
            }
        }.start();
	}

	/**
	 * Does nothing when the video isn't playing; the play icon is set only if pause2 didn't throw.
	 */
	@Override
	public void pausePlayback() {
		if (player.videoView.isPlaying2()) {
			try {
				player.videoView.pause2();
				int rid = ResHelper.getBitmapRes(host.getContext(), "srec_play_video_icon_base");
	            player.controlPanel.playButton.setBackgroundResource(rid);
			} catch(Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
		}
	}

	/**
	 * The result map is empty unless deletion was asked for or the store says so, in which case it
	 * carries deleteOnFinish set to true; returning false lets normal back handling go on.
	 */
	@Override
	public boolean onBack() {
		HashMap<String, Object> res = new HashMap<String, Object>();
        if (uploader != null && (deleteRequested || uploader.shouldDelete())) {
			res.put("deleteOnFinish", true);
		}
        ((InputActivity) host).setResult(res);
        return false;
	}

	/**
	 * Player failures are only logged, so the deletion check below still runs, and it runs after
	 * the player has been stopped and released.
	 */
	@Override
	public void releasePlayer() {
		DeviceHelper.getInstance(host.getContext()).hideSoftInput(player.controlPanel.descriptionInput);
		
		try {
			if(player.videoView.isPlaying2()) {
				player.videoView.pause2();
			}
			player.videoView.stop2();
			player.videoView.release2();
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		
		if (uploader != null && (deleteRequested || uploader.shouldDelete())) {
			uploader.delete();
		}
	}

	/**
	 * Checks run in order: known views by equality, then the string tags of menu entries, then the
	 * platform buttons, so a view matching an earlier branch never reaches the later ones.
	 */
	@Override
	public void onClick(View view) {
		if (view.equals(player.overlay)) {
			player.controlPanel.setVisibility(View.VISIBLE);
			player.overlay.setVisibility(View.INVISIBLE);
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 3000);
		} else if (view.equals(player.controlPanel)) {
			// Tapping the visible panel hides it at once instead of waiting for the timer.
			player.controlPanel.setVisibility(View.INVISIBLE);
			player.overlay.setVisibility(View.VISIBLE);
		} else if (view.equals(player.controlPanel.backButton)) {
			host.finish();
		} else if (view.equals(player.controlPanel.playButton)) {
			if (player.videoView.isPlaying2()) {
			try {
				player.videoView.pause2();
			} catch(Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
				// Unlike pausePlayback, the play icon is set here even when pause2 threw.
				int rid = ResHelper.getBitmapRes(host.getContext(), "srec_play_video_icon_base");
	            player.controlPanel.playButton.setBackgroundResource(rid);
			} else {
				// A pending seek moves playback to the timeline's start point first; the flag is
				// cleared only if that seek succeeds, so a failed seek is retried on the next
				// press.
				if (player.seekPending) {
					try {
						player.videoView.seekTo2(player.controlPanel.timeline.getStartPoint());
						player.seekPending = false;
					} catch(Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}
				}
				int rid = ResHelper.getBitmapRes(host.getContext(), "srec_pause_video_icon_base");
	            player.controlPanel.playButton.setBackgroundResource(rid);
				try {
					player.videoView.start2();
				} catch(Throwable t) {
					MilaLiaLog.getLogger().w(t);
				}
			}
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 3000);
		} else if (view.equals(player.controlPanel.editButton)) {
			if (uploading) {
				int rid = ResHelper.getStringRes(host.getContext(), "srec_content_can_not_be_changed_on_uploading");
				Toast.makeText(host.getContext(), rid, Toast.LENGTH_SHORT).show();
			} else if(player.controlPanel.descriptionInput.getInputType() == InputType.TYPE_NULL) {
		       player.controlPanel.descriptionInput.setInputType(InputType.TYPE_CLASS_TEXT |
		    		   InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		       player.controlPanel.descriptionInput.requestFocus();
		       DeviceHelper.getInstance(host.getContext()).showSoftInput(player.controlPanel.descriptionInput);
		       player.controlPanel.descriptionInput.setSelection(player.controlPanel.descriptionInput.length());
		    }
		} else if (view.equals(player.controlPanel.trimButton)) {
			// The trim, narrator and share buttons only restart the hide timer here.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 3000);
		} else if (view.equals(player.controlPanel.narratorButton)) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 3000);
		} else if (view.equals(player.controlPanel.shareButton)) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 3000);
		} else if ("srec_trim".equals(view.getTag())) {
			int start = player.controlPanel.timeline.getStartPoint();
			int end = player.controlPanel.timeline.getEndPoint();
			int duration = player.controlPanel.timeline.getDuration();
			// Compared in whole seconds by integer division: start 500, end 10400, duration 10400
			// gives 10 - 0 = 10, equal to 10, so the range covers the whole video and is rejected;
			// start 1500 gives 10 - 1 = 9 and trims.
			if (end / 1000 - start / 1000 == duration / 1000) {
				int resid = ResHelper.getStringRes(host.getContext(), "srec_trim_range_error");
				Toast.makeText(host.getContext(), resid, Toast.LENGTH_SHORT).show();
			} else {
				trimVideo2(start, end);
			}
			player.controlPanel.hideMenus();
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 3000);
		} else if ("srec_delete".equals(view.getTag())) {
			// Only marks the video; the file is removed later in releasePlayer.
			deleteRequested = true;
			host.finish();
			player.controlPanel.hideMenus();
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 3000);
		} else if (player.controlPanel.platformButtons != null) {
			for (int i = 0; i < player.controlPanel.platformButtons.length; i++) {
				if (view.equals(player.controlPanel.platformButtons[i])) {
					final Platform wrapper;
					// A Platform tag means a built-in share target: the video is uploaded
					// first, and sharing starts only from the upload's completion callback. Any
					// other tag on a platform button is taken to be a custom platform entry.
					if (view.getTag() instanceof Platform) {
						wrapper = (Platform) view.getTag();
						final String shareMessage = player.controlPanel.descriptionInput.getText().toString();
						// The completion callback clears the stored upload state before sharing,
						// and sharing uses the description text as it was when the upload started.
						uploader.upload(view.getContext(), shareMessage, new Runnable() {
							@Override
							public void run() {
								uploader.setUploadState(view.getContext(), false);
								shareToPlatform(wrapper, shareMessage);
							}
						});
						// Set right after the upload starts, so editing locks without waiting for
						// progress.
						uploading = true;
						player.controlPanel.editButton.setVisibility(View.INVISIBLE);
					} else {
						Map.Entry<String, CustomPlatform> customPlatform =
								(Map.Entry<String, CustomPlatform>) view.getTag();
						// An entry with a null value is ignored; if the MP4 can't be built
						// reflectively, the platform still receives null.
						if (customPlatform.getValue() != null) {
							MP4 mp4 = null;
							try {
								ReflectHelper.importClass("MP4", MP4.class.getName());
								mp4 = (MP4) ReflectHelper.newInstance("MP4", uploader);
							} catch(Throwable t) {
								MilaLiaLog.getLogger().w(t);
							}
							customPlatform.getValue().onPlatformSelected(customPlatform.getKey(), mp4);
						}
					}
					player.controlPanel.hideMenus();
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 3000);
					break;
				}
			}
		}
	}
	
	/**
	 * Builds share type 6 parameters: a titled link whose text is the message, a space and the
	 * uploaded MP4 URL, plus a 168dip thumbnail. Any exception while building or sharing is logged
	 * and shown as a failure toast.
	 */
	private void shareToPlatform(Platform wrapper, String shareMessage) {
		try {
			final ShareParamsWrapper params = new ShareParamsWrapper();
			params.setShareType(6);
			int srec_share_a_video_clip = ResHelper.getStringRes(host.getContext(), "srec_share_a_video_clip");
			params.setTitle(host.getContext().getString(srec_share_a_video_clip));
			final String shareUrl = uploader.getMp4Url();
			params.setText(shareMessage + " " + shareUrl);
			params.setTitleUrl(shareUrl);
			params.setUrl(shareUrl);
			params.setSiteUrl(shareUrl);
			int size = GuiHelper.scaleDip(168);
			final String imagePath = uploader.getThumbnailPath(size);
			params.setImagePath(imagePath);
			wrapper.setPlatformActionListener(new ShareListener() {
				@Override
				public void onError(Platform platform, int action, Throwable t) {
					super.onError(platform, action, t);
					MilaLiaLog.getLogger().w(t);
					int rid = ResHelper.getStringRes(((InputActivity) host).getContext(), "srec_share_failed");
					Toast.makeText(((InputActivity) host).getContext(), rid, Toast.LENGTH_SHORT).show();
				}

				// Shows a success toast, then reports the share with the same parameters rebuilt
				// and serialised as invokeInfo; errors in the report are only logged.
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
					int rid = ResHelper.getStringRes(((InputActivity) host).getContext(), "srec_share_success");
					Toast.makeText(((InputActivity) host).getContext(), rid, Toast.LENGTH_SHORT).show();
					try {
						// The video unit id is the last path segment, e.g. ".../v/abc123" gives
						// "abc123"; an empty URL or one without '/' leaves it null.
						int id = -1;
						if (!TextUtils.isEmpty(shareUrl)) {
							id = shareUrl.lastIndexOf('/');
						}
						String videoUnitId = null;
						if (id > -1) {
							videoUnitId = shareUrl.substring(id + 1);
						}
						String userId = platform.getDb().getUserId();
						ShareParamsWrapper params = new ShareParamsWrapper();
						params.setShareType(6);
						int srec_share_a_video_clip = ResHelper.getStringRes(((InputActivity) host).getContext(), "srec_share_a_video_clip");
						params.setTitle(((InputActivity) host).getContext().getString(srec_share_a_video_clip));
						params.setText(shareMessage + " " + shareUrl);
						params.setTitleUrl(shareUrl);
						params.setUrl(shareUrl);
						params.setSiteUrl(shareUrl);
						params.setImagePath(imagePath);
						String invokeInfo = params.toString();
						MilaLiaApi.reportShare(videoUnitId, userId, new ShareSdkHelper().getPlatformId(platform.getName()), invokeInfo, null);
					} catch(Throwable t) {
						MilaLiaLog.getLogger().w(t);
					}
				}

				public void onCancel(Platform platform, int action) {
					int rid = ResHelper.getStringRes(((InputActivity) host).getContext(), "srec_share_cancel");
					Toast.makeText(((InputActivity) host).getContext(), rid, Toast.LENGTH_SHORT).show();
				}
			});
			wrapper.share(params);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
			int rid = ResHelper.getStringRes(host.getContext(), "srec_share_failed");
			Toast.makeText(host.getContext(), rid, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the controls only when the user isn't seeking, the description is read-only and the
	 * platform menu is closed; otherwise it re-posts itself every three seconds until all three
	 * hold. Returns false for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			// hide the controls unless the user is still interacting with them
			int it = player.controlPanel.descriptionInput.getInputType();
			boolean mf = player.controlPanel.platformMenu.getVisibility() == View.VISIBLE;
			if (!player.seeking && it == InputType.TYPE_NULL && !mf) {
				player.controlPanel.setVisibility(View.INVISIBLE);
				player.overlay.setVisibility(View.VISIBLE);
			} else {
				handler.sendEmptyMessageDelayed(1, 3000);
			}
		}
		return false;
	}

	/**
	 * Restarts the countdown so an earlier pending hide can't fire early.
	 */
	@Override
	public void showControls() {
		player.controlPanel.setVisibility(View.VISIBLE);
		player.overlay.setVisibility(View.INVISIBLE);
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 3000);
	}
	
	/**
	 * Writes the cut to the video path plus ".tmp", deleting any stale temp file first; only when
	 * output appears does it replace the original by delete and rename. A missing source file
	 * leaves everything untouched.
	 */
	private void trimVideo2(final int start, final int end) {
		final Dialog progressDialog = GuiHelper.createProgressDialog(host.getContext());
		progressDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				synchronized (LOCK) {
					boolean trimmed = false;
					try {
						File videoFile = new File(uploader.getPath());
						if (videoFile.exists()) {
							File trimmedFile = new File(uploader.getPath() + ".tmp");
							if (trimmedFile.exists()) {
								trimmedFile.delete();
							}
							new MediaEditor().trimVideo(videoFile.getAbsolutePath(),
									trimmedFile.getAbsolutePath(), start, end);
							trimmed = trimmedFile.exists();
							if (trimmed) {
								videoFile.delete();
								trimmedFile.renameTo(videoFile);
							}
							((InputActivity) host).runOnUIThread(new Runnable() {
								@Override
								public void run() {
									if (progressDialog != null && progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
									setupPlayer();
								}
							});
						}
					} catch(Throwable t) {
						MilaLiaLog.getLogger().w(t);
					} finally {
						((InputActivity) host).runOnUIThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * A cached file named after the store's id with ".n" in the "videoes" cache directory marks
	 * the video as narrated; then the narrator button is removed from the layout.
	 */
	@Override
	public void onNarratorStop() {
		String vidDir = ResHelper.getCachePath(host.getContext(), "videoes");
		File file = new File(vidDir, uploader.getId() + ".n");
		if (file.exists()) {
			player.controlPanel.narratorButton.setVisibility(View.GONE);
		}
	}

}
