/*
 * Drives the screen shown after recording, where the user can set a description, upload the video
 * and share it. setup registers this class as the uploader's update listener and fetches app info;
 * only when that request succeeds does fillData wire the buttons. fillData then loads the avatar
 * (fetching the profile if none is cached), draws a rounded thumbnail, and shows the duration and
 * size. It also writes a random topic into the description and hides the share button when no
 * platform exists. onUpdate moves the progress bar and sets uploadDone, and onHostDestroy reads
 * that flag. shareVideo reuses imagePath, which fillData sets.
 */
package cn.milalia.gui.activities.port;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.biz.VideoInfoBase.OnUpdateListener;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.preview.VideoPreviewActivity;
import cn.milalia.gui.activities.UploadActivity;
import cn.milalia.gui.activities.UploadProgressActivity;
import cn.milalia.gui.activities.UploadProgressPresenter;
import cn.milalia.gui.layouts.port.SrecMainSharePort;
import cn.milalia.uploader.biz.LocalVideoStore;
import cn.milalia.core.gui.share.ShareSdkHelper;
import cn.milalia.core.gui.share.ShareSdkHelper.OneKeyShareWrapper;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareListener;
import cn.milalia.core.gui.share.ShareSdkHelper.Platform;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareParamsWrapper;

import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** 视频分享，包括设置主题、分享按钮等 */
public class VideoShareActivity extends UploadProgressPresenter
		implements OnClickListener, OnUpdateListener {
	private SrecMainSharePort mainView;
	/**
	 * Thumbnail file path. It is set in fillData and reused as the share image in shareVideo.
	 */
	private String imagePath;
	/**
	 * Becomes true only when onUpdate sees progress 100 or more; onHostDestroy reads it.
	 */
	private boolean uploadDone;

	@Override
	public void setup() {
		mainView = new SrecMainSharePort(host.getContext());
		setContentView(mainView);

		// uploader is not declared in this class. When it is null, only the empty view and a toast
		// appear: no listener is set and no button is wired.
		if (uploader == null) {
			// 视频加载失败
			int resId = ResHelper.getStringRes(host.getContext(),
					"srec_load_video_failed");
			Toast.makeText(host.getContext(), resId,
					Toast.LENGTH_SHORT).show();
		} else {
			uploader.setUpdateListener(this);
			
			Dialog pd = GuiHelper.createProgressDialog(host.getContext());      //获取加载进度框
			pd.show();                                       //显示加载进度框

			cn.milalia.uploader.biz.RequestCallback cb = new cn.milalia.uploader.biz.RequestCallback() {
				public void onSuccess(Object res) {
					// The response is cast to a map; fillData reads its "titles" entry as the
					// topic list.
					HashMap<String, Object> titles = (HashMap<String, Object>) res;
					fillData(titles);                  //调用fillData 填充数据
				}
			};
			cb.setProgressDialog(pd);                                  //加载进度
			MilaLiaApi.getAppInfo(null, cb);
		}
	}

	/**
	* 填充数据
	* @param titles 服务器返回的话题数据*/
	private void fillData(final HashMap<String, Object> titles) {
		mainView.backButton.setOnClickListener(this);
		mainView.avatarView.setOnClickListener(this);
		mainView.videoFrame.setOnClickListener(this);
		mainView.uploadButton.setOnClickListener(this);
		mainView.shareButton.setOnClickListener(this);

		// The cached signed-in user. The profile callback below copies server fields into this
		// cache.
		HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();// 获得用户信息，即userInfo
		//默认头像资源
		int resId = ResHelper.getBitmapRes(host.getContext(),
				"srec_default_user_icon");
		//头像为空时再请求联网
		if (TextUtils.isEmpty((String) user.get("avatar"))) {
			// 向服务器发起查询个人信息的请求
			Dialog pd = GuiHelper.createProgressDialog(host.getContext());
			pd.show();

			// Runs only when the cached avatar is empty. It stores phone, follow counts, video
			// count and avatar in the cache, then reloads the avatar view with the new address.
			cn.milalia.uploader.biz.RequestCallback cb = new cn.milalia.uploader.biz.RequestCallback() {
				public void onSuccess(Object res) {
					// 获得userInfo
					HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();
					HashMap<String, Object> infoMap = (HashMap<String, Object>) res;
					user.put("phone", infoMap.get("phone"));           //填充号码
					user.put("following", infoMap.get("followingnum")); //关注数
					user.put("followers", infoMap.get("followernum"));  //粉丝数
					user.put("videos", infoMap.get("videonum"));        //video number

					String avatar = (String) infoMap.get("avatar");
					user.put("avatar", infoMap.get("avatar"));          //头像
					// 缓存userInfo
					ConfigStore.getInstance().setSignInUser(user);
					//获得默认头像资源
					int resId = ResHelper.getBitmapRes(
							((UploadProgressActivity) host).getContext(),
							"srec_default_user_icon");
					mainView.avatarView.execute(avatar, resId);  //avatar：头像地址
				}
			};
			cb.setProgressDialog(pd);
			MilaLiaApi.getProfile(null, cb);    //联网
		}
		//mainView 设置头像图片
		mainView.avatarView.execute((String) user.get("avatar"), resId);

		try {
			// The frame's current width is passed as the requested thumbnail size.
			int size = mainView.videoFrame.getWidth();
			imagePath = uploader.getThumbnailPath(size);  //获取视频截图
			Bitmap bmp = BitmapHelper.getBitmap(imagePath);

			// setBackground exists from API 16 on; older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mainView.videoFrame.setBackground(new BitmapDrawable(host.getContext().getResources(), roundAvatar(bmp)));
			} else {
				mainView.videoFrame.setBackgroundDrawable(new BitmapDrawable(host.getContext().getResources(), roundAvatar(bmp)));
			}
		} catch (Throwable t) {
			// Any failure here is only logged, and the frame keeps its existing background.
			MilaLiaLog.getLogger().w(t);
		}

		try {//填写视频时长
			// The value is divided by 1000 and truncated. Values under 1000 give 0, which is
			// raised to 1 below, so the text never shows zero.
			int duration = (int) (uploader.getDuration() / 1000);  //获取时长
			if (duration < 1) {//不足一秒
				duration = 1;
			}
			String realText = MilaLiaApi.formatTime(duration);
			mainView.durationText.setText(realText);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		try { //视频文件大小
			// Sizes are whole KB. From 1024 KB up, the remainder gives one decimal digit: 1536 KB
			// gives r=512 and shows "1.5 MB".
			int size = (int) (uploader.getFileSize() / 1024);
			// Files under 1024 bytes divide to 0 and are shown as "1 KB".
			if (size < 1) {
				mainView.sizeText.setText("1 KB");
			} else if (size < 1024) {//不足一兆
				mainView.sizeText.setText(size + " KB");
			} else {                //超出一兆
				int r = size % 1024;
				// The decimal digit is truncated, not rounded. For example, 1100 KB gives r=76 and
				// 760/1024=0, so it shows "1.0 MB".
				mainView.sizeText.setText((size / 1024) + "." + (r * 10 / 1024) + " MB");
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		try {//设置上传视频分享的话题
			ArrayList<HashMap<String, Object>> topicList = (ArrayList<HashMap<String, Object>>) titles.get("titles");

			//随机选取一个话题
			String topicText = null;
			if (topicList != null && topicList.size() > 0) {
				// Seeded with the current time, so the pick usually differs between openings of
				// the screen.
				Random rnd = new Random(System.currentTimeMillis());
				int index = rnd.nextInt(topicList.size());

				HashMap<String, Object> topic = topicList.get(index);
				topicText = (String) topic.get("title");   //获取标题

				// 替换话题中的 {key} 占位符
				if (uploader != null && uploader.getTitleParams() != null) {
					// Each "{key}" in the topic text is replaced by its value. A value that is not
					// a CharSequence throws a ClassCastException, which the catch below logs.
					for (Map.Entry<String, Object> ent : uploader.getTitleParams().entrySet()) {
						topicText = topicText.replace("{" + ent.getKey() + "}", (CharSequence) ent.getValue());
					}
				} else {
					// Without title params the chosen topic is dropped, and the description stays
					// as it was.
					topicText = null;
				}
			}
			//设置话题
			if (!TextUtils.isEmpty(topicText)) {
				// Only a non-empty topic overwrites the description; the text field below is
				// filled from it.
				uploader.setDescription(topicText);
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		mainView.descriptionEdit.setText(uploader.getDescription(null));   //获取分享描述文本 并设置
		mainView.descriptionEdit.addTextChangedListener(new TextWatcher() {
			// 是否已经回填过默认描述
			private int filled;
			public void afterTextChanged(Editable s) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 描述被清空时，只回填一次默认描述
				if (mainView.descriptionEdit.getText().length() > 0 || filled != 0) {
					return;
				}

				if (uploader != null && !TextUtils.isEmpty(uploader.getDefaultDescription())) {
					mainView.descriptionEdit.setText(uploader.getDefaultDescription());
					filled = 1;
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		});

		// Stays 0 if creating the helper or listing platforms throws, which hides the share
		// button.
		int platformCount = 0;
		try {
			ShareSdkHelper ssdk = new ShareSdkHelper();
			Platform[] plts = ssdk.getPlatforms();
			if (plts != null) {
				platformCount = plts.length;
			}
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}
		//没有可分享的平台时隐藏分享按钮
		mainView.shareButton.setVisibility(platformCount > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	* 生成视频截图的圆角背景
	* @param source 视频截图
	* @return 圆角处理后的bitmap
	 * */
	public Bitmap roundAvatar(Bitmap source) {
		// The result is the size of the frame, not of the source, and any area the source does not
		// cover stays black.
		int width = mainView.videoFrame.getWidth();
		int height = mainView.videoFrame.getHeight();
		Bitmap mainBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mainBack);
		canvas.drawColor(Color.BLACK);    //Canvas填充黑色

		Paint paint = new Paint();
		paint.setAntiAlias(true);         //Paint消除锯齿

		// 垂直居中绘制截图
		canvas.drawBitmap(source, 0, (height - source.getHeight()) / 2, paint);

		// 5 dp converted to pixels fills the first two corner arguments of roundBitmap; the last
		// two are 0.
		float topLeftX = ResHelper.dipToPx(host.getContext(), 5);
		float topLeftY = topLeftX;
		// 裁出圆角
		return BitmapHelper.roundBitmap(mainBack, width, height, topLeftX, topLeftY, 0, 0);
	}

	//控件点击监听事件
	@Override
	public void onClick(View v) {
		if (v.equals(mainView.backButton)) {    // 返回
			host.finish();
		} else if (v.equals(mainView.avatarView)) { // 点击头像
			// Opens UploadActivity with the host's params, using the MobSDK context rather than
			// the host.
			UploadActivity uploadAct = new UploadActivity();
			uploadAct.setParams(host.getParams());
			uploadAct.launch(MobSDK.getContext(), null);
		} else if (v.equals(mainView.videoFrame)) { // 预览视频
			VideoPreviewActivity previewAct = new VideoPreviewActivity();
			previewAct.setVideoPath(uploader.getPath());      //播放本地视频
			previewAct.show(v.getContext(), null);
		} else if (v.equals(mainView.uploadButton)) {   // 上传视频
			String description = mainView.descriptionEdit.getText().toString();  //描述
			// The typed description is saved first; the upload starts only from the Runnable that
			// saveDescription receives.
			uploader.saveDescription(host.getContext(), description, new Runnable() { //保存描述后上传
				public void run() {
					uploader.upload(v.getContext(), false);
				}
			});
		} else if (v.equals(mainView.shareButton)) {  // 分享到第三方平台
			final String description = mainView.descriptionEdit.getText().toString();
			// Sharing starts only from the Runnable handed to upload, with the description
			// captured at click time.
			uploader.upload(v.getContext(), description, new Runnable() {
				public void run() {
					shareVideo(description);
				}
			});
		}
	}

	/**
	* 分享视频到第三方平台
	* @param description 分享描述
	 * */
	private void shareVideo(String description) {
		try {
			OneKeyShareWrapper osw = new OneKeyShareWrapper();
			int resId = ResHelper.getStringRes(host.getContext(),
					"srec_share_a_video_clip");
			osw.setTitle(host.getContext().getString(resId));

			// 获取视频链接地址
			String texLink = uploader.getMp4Url();
			// The share text is the description, one space, then the video link. The same link
			// also serves as the title, page and site URL.
			String text = description + " " + texLink;
			osw.setText(text);
			osw.setTitleUrl(texLink);
			osw.setUrl(texLink);
			osw.setSiteUrl(texLink);
			osw.setImagePath(imagePath);
			osw.setCallback(new ShareListener() {
				@Override
				public void onError(Platform pw, int a, Throwable t) {
					super.onError(pw, a, t);
					MilaLiaLog.getLogger().w(t);
					int resId = ResHelper
							.getStringRes(
									((UploadProgressActivity) host).getContext(),
									"srec_share_failed");
					Toast.makeText(((UploadProgressActivity) host).getContext(),
							resId, Toast.LENGTH_SHORT).show();
				}

				public void onComplete(Platform pw, int a,
						HashMap<String, Object> res) {
					int resId = ResHelper.getStringRes(
							((UploadProgressActivity) host).getContext(),
							"srec_share_success");
					Toast.makeText(((UploadProgressActivity) host).getContext(),
							resId, Toast.LENGTH_SHORT).show();

					try {
						// 通知服务器分享完成
						String vid = null;
						// The video id is the text after the last '/'. For example ".../v/abc123"
						// gives "abc123"; with no slash, or an empty link, vid stays null.
						if (!TextUtils.isEmpty(texLink)) {   //视频链接地址不为空
							int index = texLink.lastIndexOf('/');  //得到/的下标，后面即视频ID
							if (index > -1) {
								vid = texLink.substring(index + 1);
							}
						}
						// The user id comes from the chosen platform's stored account.
						String uid = pw.getDb().getUserId();
						//ShareParamsWrapper 封装分享参数
						ShareParamsWrapper spw = new ShareParamsWrapper();
						spw.setShareType(6);
						int titleResId = ResHelper.getStringRes(
								((UploadProgressActivity) host).getContext(),
								"srec_share_a_video_clip");
						spw.setTitle(((UploadProgressActivity) host).getContext()
										.getString(titleResId));
						String text = description + " " + texLink;
						spw.setText(text);
						spw.setTitleUrl(texLink);
						spw.setUrl(texLink);
						spw.setSiteUrl(texLink);
						spw.setImagePath(imagePath);
						// The share params are rebuilt with the values used for the dialog, and
						// their string form is sent to the server as sharedTo.
						String sharedTo = spw.toString();
						MilaLiaApi.reportShare(vid, uid, new ShareSdkHelper()
								.getPlatformId(pw.getName()), sharedTo, null);
					} catch (Throwable t) {
						// The success toast has already been shown at this point, so a failed
						// report is only logged.
						MilaLiaLog.getLogger().w(t);
					}
				}

				public void onCancel(Platform pw, int a) {
					int resId = ResHelper.getStringRes(
							((UploadProgressActivity) host).getContext(),
							"srec_share_cancel");
					Toast.makeText(((UploadProgressActivity) host).getContext(),
							resId, Toast.LENGTH_SHORT).show();
				}
			});
			osw.show(host.getContext());
		} catch(Throwable t) {
			// Any failure while building or showing the share dialog logs and shows the
			// share-failed toast.
			MilaLiaLog.getLogger().w(t);
			int resId = ResHelper.getStringRes(host.getContext(),
					"srec_share_failed");
			Toast.makeText(host.getContext(), resId, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 上传进度更新
	* @param _lvs 上传中的视频
	 * */
	@Override
	public void onUpdate(VideoInfoBase _lvs) {
		// Progress is read here, and the cast to LocalVideoStore gives the uploading flag. Both
		// are captured as finals for the callback posted through UIHandler.
		final int progress = _lvs.getProgress();
		final boolean uploading = ((LocalVideoStore) _lvs).isUploading();     //是否正在上传
		UIHandler.sendEmptyMessage(1, new Callback() {
			public boolean handleMessage(Message msg) {
				// Below 100, the button text says whether an upload is running. At 100 or more, it
				// shows the uploaded text, and uploadDone is set.
				if (progress < 100) {
					if (uploading) {
						mainView.uploadButton
								.setText(ResHelper.getStringRes(
										((UploadProgressActivity) host).getContext(),
										"srec_uploading")
								);
					} else {
						mainView.uploadButton
								.setText(ResHelper.getStringRes(
										((UploadProgressActivity) host).getContext(),
										"srec_upload_video")
								);
					}

					int width = ResHelper.getScreenWidth(((UploadProgressActivity) host).getContext())
							- ResHelper.dipToPx(host.getContext(), 20);
					ViewGroup.LayoutParams lp = mainView.progressView.getLayoutParams();
					// Multiplication happens before division to keep integer precision. For
					// example, a 1080 px screen with 20 dp = 60 px gives 1020, and at 45% the
					// width is 1020*45/100 = 459.
					lp.width = width * progress / 100;
					mainView.progressView.setLayoutParams(lp);
				} else {
					mainView.uploadButton
							.setText(ResHelper.getStringRes(
									((UploadProgressActivity) host).getContext(),
									"srec_video_uploaded"));
					uploadDone = true;

					ViewGroup.LayoutParams lp = mainView.progressView.getLayoutParams();
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
					mainView.progressView.setLayoutParams(lp);
				}

				//进度条宽度为屏幕宽度减去20dp
				int width = ResHelper.getScreenWidth(((UploadProgressActivity) host).getContext())
				- ResHelper.dipToPx(host.getContext(), 20);
				ViewGroup.LayoutParams lp = mainView.progressView.getLayoutParams();
				lp.width = (progress < 100
				? width
				* progress
				/ 100
				: ViewGroup.LayoutParams.MATCH_PARENT);
				mainView.progressView.setLayoutParams(lp);
				return false;
			}
		});
	}

	@Override
	public void onRemove(VideoInfoBase lvs) {}

	@Override
	public void onHostDestroy() {
		// finishUpload runs only if a progress of 100 was seen; otherwise nothing is done here.
		if (uploader != null) {
			//上传完成后才处理
			if (uploadDone) {
				uploader.finishUpload();
			}
		}
	}
}
