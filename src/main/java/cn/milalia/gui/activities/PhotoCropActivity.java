/*
 * Gets a picture from the camera or the gallery, lets the user crop and rotate it inside a
 * fixed-ratio frame, and saves the result as a JPEG. captureImage or pickImage sets the mode and
 * shows the screen, and onCreate then launches the matching system intent. onActivityResult
 * resolves a file path, and showCrop decodes that file on a worker thread. Workers report back
 * through UIHandler to handleMessage, which shows the image or finishes with a result code.
 * onFinish then sends that code and the output path to the callback from setCallback; setSize must
 * be called first, because the frame and the saved image use its width and height.
 */
package cn.milalia.gui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.OrientationActivity;
import cn.milalia.gui.layouts.port.SrecTabPhotoCrop;

import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 照片裁剪界面
 */
public class PhotoCropActivity extends OrientationActivity implements
		Handler.Callback, View.OnClickListener, Runnable {

	/**
	 * 1 for camera capture and 2 for gallery pick. It is set before show so onCreate can read it;
	 * any other value launches nothing.
	 */
	private int mode;
	private int width;
	private int height;

	/**
	 * Receives one message on finish, with arg1 holding result and obj holding outputPath.
	 */
	private Handler.Callback callback;

	// 用于存放照相机照片
	private String outputPath;
	/**
	 * 1 after a successful save and 0 otherwise; it stays 0 unless message 241 arrives.
	 */
	private int result;
	/**
	 * Path of the image to decode, set by showCrop before the worker thread starts.
	 */
	private String sourcePath;

	/**
	 * Written by the decode thread and read by handleMessage only after message 242 has been
	 * posted.
	 */
	private Bitmap bitmap;

	/**
	 * Frame bounds in crop-view coordinates, computed by layoutCropView and used by
	 * saveCroppedImage.
	 */
	private Rect cropRect;
	private SrecTabPhotoCrop cropView;

	private Dialog progressDialog;

	/** 设置裁剪大小 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** 通过照相机取图 */
	public void captureImage(Context context) {
		mode = 1;
		show(context, null);
	}

	/** 设置回调 */
	public void setCallback(Handler.Callback callback) {
		this.callback = callback;
	}

	/** 通过系统相册选取图片 */
	public void pickImage(Context context) {
		mode = 2;
		show(context, null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A fresh timestamped path in the images cache folder. In camera mode on API 24 and up, it
		// is replaced by the path of a new media store entry.
		outputPath = ResHelper.getCachePath(activity, "images")
				+ System.currentTimeMillis() + ".jpg";

		if (mode == 1) {
			// 照相机图片
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri;
			// From API 24 a file Uri can't be passed to another app, so an empty media store entry
			// is inserted and its content Uri is handed to the camera.
			if (Build.VERSION.SDK_INT >= 24) {
				ContentValues values = new ContentValues(1);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
				uri = activity.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				outputPath = ResHelper.contentUriToPath(activity, uri);
			} else {
				uri = Uri.fromFile(new File(outputPath));
			}

			// 指定照相机拍摄照片保存地址
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, 1);
		} else if (mode == 2) {
			// 从相册取图
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.setType("image/*");

			startActivityForResult(intent, 2);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled result, is posted as message 240, so the screen
		// finishes with result 0.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // 照相机返回
			onCaptureResult(data);
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {// 相册返回
			onPickResult(data);
		} else {
			UIHandler.sendEmptyMessage(240, this);
		}
	}

	private void onCaptureResult(Intent data) {
		// Prefers the file the camera wrote to outputPath, and falls back to the Uri returned in
		// the intent only if that file is missing.
		String path = null;
		if (outputPath != null) {
			File imagefile = new File(outputPath);
			if (imagefile.exists()) {
				path = outputPath;
			}
		}
		if (path != null) {
			showCrop(path);
		} else {
			// With no file and no returned Uri, this returns without posting any message.
			if (data == null || data.getData() == null) {
				return;
			}
			Uri uri = data.getData();
			path = ResHelper.contentUriToPath(activity, uri);
			if (path != null) {
				showCrop(path);
			} else {
				UIHandler.sendEmptyMessage(240, this);
			}
		}
	}

	private void onPickResult(Intent data) {
		if (data == null) {
			UIHandler.sendEmptyMessage(240, this);
			return;
		}

		Uri uri = data.getData();
		String path = ResHelper.contentUriToPath(activity, uri);
		// The path must be non-empty and point to an existing file; anything else finishes with
		// result 0 through message 240.
		if (path != null && path.length() > 0 && new File(path).exists()) {
			showCrop(path);
		} else {
			UIHandler.sendEmptyMessage(240, this);
		}
	}

	private void showCrop(String path) {
		// 初始化
		cropView = new SrecTabPhotoCrop(activity);
		// The crop view replaces the screen content before decoding starts, and a progress dialog
		// covers it until handleMessage dismisses it.
		activity.setContentView(cropView);
		cropView.btnCrop.setOnClickListener(this);
		cropView.btnCancel.setOnClickListener(this);
		cropView.btnRotate.setOnClickListener(this);

		// A dialog still showing from earlier is dismissed first, so only one dialog is on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = GuiHelper.createProgressDialog(activity);
		progressDialog.show();

		this.sourcePath = path;
		// Decoding runs on a worker thread, and run() reports back with message 242 or 240.
		new Thread(this).start();
	}

	@Override
	public void run() {
		File imageFile = new File(sourcePath);
		if (!imageFile.exists()) {
			Message msg = new Message();
			msg.what = 240;
			UIHandler.sendMessage(msg, this);
			return;
		}

		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sourcePath, opt);

			int srcSize = opt.outWidth > opt.outHeight ? opt.outWidth
					: opt.outHeight;
			int dstSize = 1280;// 最大1280

			// Images whose longer side exceeds 1280 are subsampled by the rounded ratio. For
			// example, a 4000x3000 image gives ratio 3.125 and inSampleSize (int)(3.625) = 3,
			// while a 1000x800 image is decoded at full size.
			double ratio = srcSize / (double) dstSize;
			if (ratio > 1) {
				opt = new BitmapFactory.Options();
				opt.inSampleSize = (int) (ratio + 0.5);
				bitmap = BitmapFactory.decodeFile(sourcePath, opt);
			} else {
				bitmap = BitmapFactory.decodeFile(sourcePath);
			}

			Message msg = new Message();
			// A null bitmap means the file could not be decoded, and the screen then finishes with
			// result 0.
			if (bitmap == null || bitmap.isRecycled()) {
				msg.what = 240;
			} else {
				msg.what = 242;
			}
			UIHandler.sendMessage(msg, this);

		} catch (Throwable t) {
			// Any error, including running out of memory, is logged and treated as a failure.
			MilaLiaLog.getLogger().w(t);

			Message msg = new Message();
			msg.what = 240;
			UIHandler.sendMessage(msg, this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message closes the progress dialog first, whichever worker sent it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		switch (msg.what) {
		case 240: {
			// 失败
			result = 0;
			finish();
		}
			break;
		case 241: {
			// 成功
			result = 1;
			finish();
		}
			break;
		case 242: {
			// 初始化图片
			layoutCropView();
			cropView.cropImage.setBitmap(bitmap);
		}
			break;
		}
		return false;
	}

	/** 布局裁剪面板 */
	private void layoutCropView() {
		// 计算大小
		View layout = (View) cropView.cropImage.getParent();
		// Measures the parent so its edges can be read, then removes 20 of padding from each side.
		layout.measure(0, 0);
		int[] popSize = { layout.getRight(), layout.getBottom() };
		int horPadding = 20;
		int verPadding = 20;
		popSize[0] -= horPadding * 2;
		popSize[1] -= verPadding * 2;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cropView.cropFrame
				.getLayoutParams();
		// Fits a width:height frame inside the padded area. If the area is relatively wider than
		// the target ratio, the height fills and the width scales; otherwise the width fills. For
		// example, an area of 600x800 with setSize(300, 300) gives 600*300 > 800*300 false, so the
		// frame is 600x600.
		if ((popSize[0] * height) > (popSize[1] * width)) {
			lp.width = popSize[1] * width / height;
			lp.height = popSize[1];
		} else {
			lp.width = popSize[0];
			lp.height = popSize[0] * height / width;
		}
		cropView.cropFrame.setLayoutParams(lp);

		// 设置框大小
		int left = ((popSize[0] - lp.width) / 2) + horPadding;
		// Centres the frame and adds the padding back. For the 600x800 example, left = 0 + 20 and
		// top = 100 + 20, which gives cropRect (20, 120, 620, 720).
		int top = ((popSize[1] - lp.height) / 2) + verPadding;
		int right = left + lp.width;
		int bottom = top + lp.height;
		cropRect = new Rect(left, top, right, bottom);
	}

	@Override
	public boolean onFinish() {
		// Sent on both success and cancel; obj carries outputPath even when result is 0.
		Message msg = new Message();
		msg.arg1 = result;
		msg.obj = outputPath;
		UIHandler.sendMessage(msg, callback);
		return super.onFinish();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(cropView.btnCrop)) {
			// 点击裁剪
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = GuiHelper.createProgressDialog(activity);
			progressDialog.show();
			// Saving runs off the UI thread, and the outcome comes back as message 241 or 240,
			// which also dismisses this dialog.
			new Thread() {
				@Override
				public void run() {
					if (saveCroppedImage()) {
						UIHandler.sendEmptyMessage(241, PhotoCropActivity.this);
					} else {
						UIHandler.sendEmptyMessage(240, PhotoCropActivity.this);
					}
				}
			}.start();
		} else if (v.equals(cropView.btnCancel)) {
			// 点击取消
			result = 0;
			finish();
		} else if (v.equals(cropView.btnRotate)) {
			// 点击翻转
			cropView.cropImage.rotateRight();
		}
	}

	/** 保存裁剪后的图像 */
	private boolean saveCroppedImage() {
		try {
			// Cuts the frame area from the shown image and scales it to exactly width x height, so
			// the saved file has the size given to setSize.
			Bitmap croppedBitmap = cropView.cropImage.getCropedBitmap(cropRect);
			Bitmap newBitmap = Bitmap.createScaledBitmap(croppedBitmap, width,
					height, true);
			croppedBitmap.recycle();

			File file = new File(outputPath);
			File parentFile = file.getParentFile();
			// Creates the folder and replaces any file already at outputPath. In camera mode that
			// file is the captured photo, so the crop overwrites it.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();
			BufferedOutputStream os = new BufferedOutputStream(
					new FileOutputStream(file));
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
			os.flush();
			os.close();

			newBitmap.recycle();

			return true;
		} catch (Throwable t) {
			// Any error is logged and reported as false, so the caller posts message 240.
			MilaLiaLog.getLogger().w(t);
			return false;
		}
	}
}
