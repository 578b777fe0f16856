/*
 * Bridges Android and the Unity player in both directions. Inbound, Unity passes a JSON string to
 * from(), which reads "Method" and "Status" into a UnityModel and dispatches it by method name to
 * the single registered UnityCallBack. Unknown names go to callback(). Outbound, each command
 * method sends a method name and a string argument to the Unity object "InteractObject". A lazily
 * created singleton holds the callback; setUnityCallBack replaces it, and inbound messages are
 * dropped while none is set.
 */
package com.evrenor.mistudy.controller.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.model.bean.UnityModel;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：Unity交互类</p>
 */
public class UnityUtils {

    private static final String TAG = "UnityUtils";

    /**
     * These constants are matched against the "Method" field of inbound JSON in from().
     */
    public static final String METHOD_BACK_CLICKED = "EscapeClicked";
    public static final String METHOD_START_COMPLETE = "StartComplete";
    public static final String METHOD_LOAD_DATASET = "LoadDataSet";
    public static final String METHOD_DOWN_ASSETBUNDLE = "DownAssetBundle";
    public static final String METHOD_SCREEN_SHOT = "ScreenShot";
    /**
     * from() has no case for this value, so an inbound "StartScreenCap" reaches the default
     * callback().
     */
    public static final String METHOD_START_SCREEN_CAP = "StartScreenCap";
    public static final String METHOD_STOP_SCREEN_CAP = "StopScreenCap";
    public static final String METHOD_FOUND_TARGET = "FoundTarget";
    public static final String METHOD_CAMERA_CLOSE = "CameraClose";
    public static final String METHOD_GUIDE_STEP = "GuideStep";
    public static final String METHOD_LACK_OF_LEAD = "LackOfLead";

    // 和Unity的交互对象
    private UnityCallBack mUnityCallBack;

    private static UnityUtils unityUtils;

    /**
     * Created on the first call and reused afterwards, so the callback set on it persists across
     * screens.
     */
    public static UnityUtils getInstance() {
        if (unityUtils == null) {
            unityUtils = new UnityUtils();
        }
        return unityUtils;
    }

    /**
     * Only one callback is kept; passing null turns off dispatch in from().
     */
    public void setUnityCallBack(UnityCallBack callBack) {
        mUnityCallBack = callBack;
    }

    /**
     * 客户端(Android)呼叫程序
     *
     * @param json
     */
    public void from(String json) {
        LogCat.i(TAG, "Enter from method." + "json: " + json);
        // With no callback registered, the message is logged and then discarded.
        if (mUnityCallBack == null) {
            return;
        }
        try {
            UnityModel unityModel = new UnityModel();
            final JSONObject jsonObj = new JSONObject(json);
            // optString yields "" for a missing "Method", which falls through to callback();
            // optInt yields 0 for a missing or non-numeric "Status".
            String method = jsonObj.optString("Method");
            int status = jsonObj.optInt("Status");
            unityModel.setMethod(method);
            unityModel.setStatus(status);
            switch (method) {
                case METHOD_START_COMPLETE:
                    mUnityCallBack.startComplete(unityModel);
                    break;
                case METHOD_BACK_CLICKED:
                    mUnityCallBack.clickedBackKey(unityModel);
                    break;
                case METHOD_LOAD_DATASET:
                    mUnityCallBack.loadDataSetsCompleted(unityModel);
                    break;
                case METHOD_DOWN_ASSETBUNDLE:
                    // Several cases reuse targetJson for a different field: "target" here, and an
                    // image path, a video path or the status below.
                    unityModel.setTargetJson(jsonObj.optString("target"));
                    mUnityCallBack.downAssetBundle(unityModel);
                    break;
                case METHOD_SCREEN_SHOT:
                    unityModel.setTargetJson(jsonObj.optString("ImagePath"));
                    mUnityCallBack.screenShot(unityModel);
                    break;
                case METHOD_STOP_SCREEN_CAP:
                    // The stop message carries the recorded video's path and is routed to
                    // screenCap().
                    unityModel.setTargetJson(jsonObj.optString("VideoPath"));
                    mUnityCallBack.screenCap(unityModel);
                    break;
                case METHOD_FOUND_TARGET:
                    // Status is stored twice, as an int and as text; e.g. Status 1 gives status 1
                    // and targetJson "1".
                    unityModel.setTargetJson(jsonObj.optString("Status"));
                    mUnityCallBack.foundTarget(unityModel);
                    break;
                case METHOD_CAMERA_CLOSE:
                    mUnityCallBack.cameraClose(unityModel);
                    break;
                case METHOD_LACK_OF_LEAD:
                    mUnityCallBack.lackOfLead(unityModel);
                    break;
                case METHOD_GUIDE_STEP:
                    mUnityCallBack.guideStep(unityModel);
                    break;
                default:
                    mUnityCallBack.callback(unityModel);
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON makes the JSONObject constructor throw, so no callback runs and the
            // error is only logged.
            LogCat.i(TAG, "Enter from method." + "JSONException: " + e);
        }

    }

    private void onSendMessage(String method, String json) {
        // Unity invokes the method with this name on the object named "InteractObject", passing
        // json as its single string argument.
        UnityPlayer.UnitySendMessage("InteractObject", method, json);
    }

    /**
     * 切换闪光灯
     */
    public void switchFlash() {
        onSendMessage("SwitchFlash", "");
    }

    /**
     * 切换前后置摄像头
     */
    public void switchCamera() {
        onSendMessage("SwitchCamera", "");
    }

    /**
     * 取消激活碰撞事件
     */
    public void setOffCardState(boolean setOff) {
        // Sends "true" or "false".
        onSendMessage("SetOffCardState", String.valueOf(setOff));
    }

    /**
     * 开启识别
     */
    public void startTracker() {
        onSendMessage("StartTracker", "");
    }

    /**
     * 开始录制
     */
    public void recStart() {
        onSendMessage("StartScreenCap", "");
    }

    /**
     * 结束录制
     */
    public void recStop() {
        // Stop and cancel both use "StopScreenCap"; stop sends "" as its argument.
        onSendMessage("StopScreenCap", "");
    }

    /**
     * 录制取消
     */
    public void recCancel() {
        //录屏取消，传1参数
        onSendMessage("StopScreenCap", "1");
    }

    /**
     * 截图
     */
    public void screenShots() {
        onSendMessage("ScreenShot", "");
    }

    /**
     * 获取所有的未下载列表
     *
     * @param json
     */
    public void loadDataSet(@Nullable String json) {
        // A null json is sent as "", so Unity always receives a string.
        onSendMessage("LoadDataSet", json == null ? "" : json);
    }

    /**
     * 启动引导模式
     *
     * @param json
     */
    public void startGuide(String json) {
        // Null or empty json sends nothing to Unity.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        onSendMessage("StartGuide", json);
    }

    /**
     * Unity交互接口
     */
    public interface UnityCallBack {
        /**
         * Unity交互初始化完成
         *
         * @param model
         */
        void startComplete(UnityModel model);

        /**
         * 按返回键时的回调
         *
         * @param model
         */
        void clickedBackKey(UnityModel model);

        /**
         * 数据集更新信息
         *
         * @param model
         */
        void loadDataSetsCompleted(UnityModel model);

        /**
         * 主题下载
         *
         * @param model
         */
        void downAssetBundle(UnityModel model);

        /**
         * 截图
         *
         * @param model
         */
        void screenShot(UnityModel model);

        /**
         * 录屏
         *
         * @param model
         */
        void screenCap(UnityModel model);

        /**
         * 识别到图片
         *
         * @param model
         */
        void foundTarget(UnityModel model);

        /**
         * 没有数据集
         *
         * @param model
         */
        void lackOfLead(UnityModel model);

        /**
         * 摄像头关闭
         *
         * @param model
         */
        void cameraClose(UnityModel model);

        /**
         * AR引导步骤
         *
         * @param model
         */
        void guideStep(UnityModel model);

        /**
         * 未知方式
         *
         * @param model
         */
        void callback(UnityModel model);

    }

}
