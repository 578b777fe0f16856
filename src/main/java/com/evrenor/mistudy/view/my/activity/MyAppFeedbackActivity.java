/*
 * Collects a feedback text and optional pictures, then sends them to the server. Submit is enabled
 * only while the text is non-empty. Pictures come from the camera (after the camera and storage
 * permissions are granted) or from the gallery. Each is cropped to a square, and the adapter takes
 * the cropped file. On submit, pictures upload one after another through UploadManager. Each
 * success stores the download link and starts the next file, and when none is left, submitFeedback
 * sends the text with the links joined by commas. A successful feedback task closes the screen.
 */
package com.evrenor.mistudy.view.my.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.upload.UploadInfo;
import com.evrenor.mistudy.controller.manager.upload.UploadManager;
import com.evrenor.mistudy.controller.network.request.FeedBackRequest;
import com.evrenor.mistudy.controller.network.task.FeedBackTask;
import com.evrenor.mistudy.controller.utils.PackageUtils;
import com.evrenor.mistudy.controller.utils.PathUtils;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.my.adapter.MyFeedbackPictureAdapter;
import com.evrenor.mistudy.view.widget.CustomCommandDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的应用反馈界面
 */

public class MyAppFeedbackActivity extends BaseAppActivity {

    /**
     * Made on the first tap of the add item, then reused.
     */
    private CustomCommandDialog commandDialog;

    /**
     * The MediaStore entry made in captureImage. It is the fallback when the camera result carries
     * no Uri.
     */
    private Uri cameraUri;

    /**
     * The output file of the most recent crop. Request 1002 checks this path.
     */
    private String cropPath;

    EditText etContent;

    GridView gvPictures;

    private UploadManager uploadManager;
    MyFeedbackPictureAdapter pictureAdapter;
    /**
     * Download links in upload order, joined by submitFeedback.
     */
    private final List<String> pictureUrls = new ArrayList<>(3);

    private FeedBackTask feedbackTask;

    private MyFeedbackPictureAdapter.OnItemClickListener pictureClickListener = new MyFeedbackPictureAdapter.OnItemClickListener() {
        @Override
        public void onAddItem() {
            // If the dialog is already showing, the method returns so it is not shown twice.
            if (commandDialog == null) {
                commandDialog = new CustomCommandDialog(context, commandListener);
                commandDialog.setData(new int[]{R.string.cmd_take_photo, R.string.cmd_open_gallery});
            } else if (commandDialog.isShowing()) {
                return;
            }
            commandDialog.show();
        }
    };

    private CustomCommandDialog.OnCommandListener commandListener = new CustomCommandDialog.OnCommandListener() {
        @Override
        public void onCommand(int index) {
            // Index 0 is take photo and 1 is open gallery, in the order given to setData.
            if (index == 0) {
                if (!hasCameraPermissions()) {
                    // captureImage then runs later, from onRequestPermissionsResult, once both
                    // permissions are granted.
                    requestCameraPermissions();
                } else {
                    captureImage();
                }

            } else {
                pickImage();
            }
        }
    };

    private UploadManager.OnUploadListener uploadListener = new UploadManager.OnUploadListener() {
        @Override
        public void onFail() {
            dismissWaitingDlg();
            ToastUtils.toastShort("抱歉，上传图片失败，请重试");
        }

        @Override
        public void onSuccess(UploadInfo uploadInfo) {
            pictureUrls.add(uploadInfo.getDownloadLink());
            // A non-empty path is uploaded next. An empty one ends the chain and sends the
            // feedback.
            String filePath = pictureAdapter.next(uploadInfo.getUploadFileName());
            if (!TextUtils.isEmpty(filePath)) {
                uploadManager.upload(filePath, 3);
            } else {
                //提交反馈信息
                submitFeedback();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_app_feedback;
    }

    @Override
    protected void initData() {
        // An empty string starts submit off, disabled and dimmed.
        updateSubmitState("");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setTitleText(R.string.my_app_feedback_title);
        setTitleFlag(9);
        setRightText(R.string.cmd_submit);

        // Both are created here, before any listener above can use them.
        uploadManager = new UploadManager(this, uploadListener);
        pictureAdapter = new MyFeedbackPictureAdapter(this, pictureClickListener);
        gvPictures.setAdapter(pictureAdapter);
    }

    /**
     * 调起裁剪
     */
    private void startCrop(Uri sourceUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(sourceUri, "image/*");
            intent.putExtra("crop", "true");
            // With return-data false, the crop app writes to the output file and does not return
            // the bitmap in the Intent.
            intent.putExtra("return-data", false);
            intent.putExtra("aspectX", 1);// 裁剪框比例
            intent.putExtra("aspectY", 1);

            // The output is square at screen width, so a 1080-pixel-wide screen gives 1080x1080.
            int screenWidth = DisplayUtils.getScreenSize(context)[0];
            intent.putExtra("outputX", screenWidth);
            intent.putExtra("outputY", screenWidth);

            // The path is stored so that request 1002 can find the result. makeDirs prepares the
            // folders for it.
            cropPath = PathUtils.getImageFileName(context);
            FileUtils.makeDirs(cropPath);
            intent.putExtra("output", Uri.fromFile(new File(cropPath)));

            startActivityForResult(intent, 1002);

        } catch (ActivityNotFoundException anfe) {

            // If no app handles the crop action, only a toast is shown and no picture is added.
            ToastUtils.toastShort(R.string.error_system);
        }
    }

    /**
     * 监听内容变化
     */
    void onContentChanged(CharSequence text) {
        // Sends the current text to updateSubmitState, so submit follows whether the text is
        // empty.
        updateSubmitState(text.toString());
    }

    @Override
    public void clickRightText(View view) {
        // The waiting dialog covers both paths. Only the first picture is uploaded here, and
        // uploadListener.onSuccess starts each later one.
        showWaitingDlg(true);
        if (pictureAdapter.getItems().size() > 0) {
            uploadManager.upload(pictureAdapter.getItem(0), 3);
        } else {
            submitFeedback();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. The codes are 1000 for gallery, 1001 for camera
        // and 1002 for crop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    if (data != null) {
                        Uri imageUri = data.getData();
                        startCrop(imageUri);
                    }
                    break;
                // Some camera apps return no data Intent, or one without a Uri, when EXTRA_OUTPUT is
                // set, so the Uri made in captureImage is used instead.
                case 1001:
                    Uri fileUri = data == null || data.getData() == null ? cameraUri : data.getData();
                    if (fileUri != null) {
                        startCrop(fileUri);
                    }
                    break;
                case 1002:
                    // Only a crop file that actually exists is added to the grid.
                    if (FileUtils.isFileExist(cropPath)) {
                        pictureAdapter.addItem(cropPath);
                        pictureAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 290:
                // Results follow the request order, camera then storage. An empty array, as from a
                // cancelled request, counts as denied.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toastShort(R.string.permission_granted);
                    captureImage();
                } else {
                    ToastUtils.toastShort(R.string.permission_denied);
                }
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        // Nothing runs once the activity is finishing. Only a response matched to feedbackTask by
        // isTaskMath logs the event and closes the screen.
        if (!isFinishing()) {
            super.onTaskSuccess(response);
            if (isTaskMath(feedbackTask, response)) {
                MobclickAgent.onEvent(this, "feedback_publish");
                ToastUtils.toastShort(R.string.my_app_feedback_success);
                finish();
            }
        }
    }

    /**
     * 更新提交按钮状态
     */
    private void updateSubmitState(String content) {
        if (TextUtils.isEmpty(content)) {
            // When the content is empty, submit is disabled and drawn at half opacity.
            tvRightText.setEnabled(false);
            tvRightText.setAlpha(0.5f);
        } else {
            tvRightText.setEnabled(true);
            tvRightText.setAlpha(1f);
        }
    }

    /**
     * 检查照相机和存储权限是否已授予
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasCameraPermissions() {
        int readStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        // The camera needs both the camera permission and the external storage write permission.
        return readStorage == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * 动态申请照相机权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermissions() {
        // The 290 request code is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 290);
    }

    //提交反馈
    private void submitFeedback() {
        StringBuilder pictures = new StringBuilder();
        if (pictureUrls.size() > 0) {
            // Empty links are skipped. For example, ["a", "", "c"] gives "a" and a comma at i=0,
            // skips i=1, and adds "c" with no comma at the last index, so the result is "a,c".
            for (int i = 0; i < pictureUrls.size(); i++) {
                String imageUrl = pictureUrls.get(i);
                if (!TextUtils.isEmpty(imageUrl)) {
                    pictures.append(imageUrl);
                    if (i != pictureUrls.size() - 1) {
                        pictures.append(",");
                    }
                }
            }
        }
        FeedBackRequest request = new FeedBackRequest();
        request.setContent(etContent.getText().toString());
        request.setTitle("");
        request.setAppVersion(PackageUtils.getAppVersion(this));
        request.setPicUrls(pictures.toString());
        // The device is described by manufacturer and model, joined by a space.
        request.setMobileType(Build.MANUFACTURER + " " + Build.MODEL);
        // The task is kept so onTaskSuccess can tell its response apart.
        feedbackTask = new FeedBackTask(request, this);
        feedbackTask.excute(this);
    }

    /**
     * 启动图库选择图片
     */
    private void pickImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chosen image comes back under request 1000 and goes to cropping.
        startActivityForResult(pickIntent, 1000);
    }

    /**
     * 启动相机拍摄图片
     */
    private void captureImage() {
        // The title is a 14-digit timestamp, to the second, plus ".jpg".
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        // The new MediaStore row's Uri is passed as EXTRA_OUTPUT, so the camera writes the photo
        // into it.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, 1001);
    }
}
