/*
 * Shows the share requests for the user's devices in a pull-to-refresh list and handles what
 * follows when one is accepted. Loading, pull-down and refresh() all ask MiDeviceManager for the
 * list. The answer arrives later as a DeviceActionEvent on the main thread, which fills the
 * adapter. A successful SET_SHARE_STATUS for an accepted request starts getUserInfo for the shared
 * device. Once the server's user info lists that device, the baby cache in UserCache is rebuilt
 * and queryDevices is sent, and that call's event ends the flow. Failed or incomplete user-info
 * replies are retried through mHandler after one second, bounded by retryCount.
 */
package com.evrenor.mistudy.view.my.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.LogCat;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.response.GetUserInfoResponse;
import com.evrenor.mistudy.controller.network.task.GetUserInfoTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.UserCenterBean;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.event.DeviceActionEvent;
import com.evrenor.mistudy.view.base.BaseAppFragment;
import com.evrenor.mistudy.view.my.adapter.MyUserMessageAdapter;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshListView;
import com.lanvirel.common.share.ShareStatus;
import com.lanvirel.common.share.SharedRequest;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心--用户消息
 */
public class MyUserMessageFragment extends BaseAppFragment {

    @BindView(R.id.prtlv_message_center)
    PullToRefreshListView prtlvMessageCenter;

    /**
     * Created in initView; the event handler replaces its items and redraws it.
     */
    MyUserMessageAdapter adapter;
    //关联失败重试次数
    int retryCount = 0;
    //查询用户信息处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the device id posted by handleServiceError; an empty id ends the
            // retry chain without sending a request.
            String deviceId = (String) msg.obj;
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            // A retry goes back through getUserInfo, which raises retryCount again, so the chain
            // stops once handleServiceError sees a count above 3.
            getUserInfo(deviceId);
        }
    };

    /**
     * Pull-down only starts the query; the spinner is stopped when the matching
     * QUERY_SHARE_REQUESTS event arrives.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            MiDeviceManager.getInstance().queryShareRequests();
        }
    };
    /**
     * A plain object registered with the default EventBus in initListener and unregistered in
     * onDestroyView, so events reach this fragment only between those two calls.
     */
    private Object eventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DeviceActionEvent event) {
            // Share-list results are shown only on success with a data bundle; the
            // pull-to-refresh spinner is completed in either case.
            if (event.isSuccess() && event.getOperationType() == MiDeviceManager.OperationType.QUERY_SHARE_REQUESTS &&
                    event.getData() != null) {
                //获取消息列表
                ArrayList<SharedRequest> infos = event.getData().getParcelableArrayList("share_request_list");
                // Replaces the list contents with the share_request_list carried in the event's
                // bundle.
                adapter.setItems(infos);
                prtlvMessageCenter.onRefreshComplete();
            } else if (event.getOperationType() == MiDeviceManager.OperationType.QUERY_SHARE_REQUESTS) {
                prtlvMessageCenter.onRefreshComplete();
            } else if (event.getOperationType() == MiDeviceManager.OperationType.SET_SHARE_STATUS) {
                if (!event.isSuccess()) {
                    ToastUtils.toastShort(R.string.my_device_operate_failure);
                    if (getBaseActivity() != null) {
                        getBaseActivity().dismissWaitingDlg();
                    }
                }
                if (event.getData() != null && event.isSuccess()) {
                    adapter.notifyDataSetChanged();
                    SharedRequest request = event.getData().getParcelable("share_request");
                    // Only an accepted request that names a shared device moves on to the user
                    // lookup; resetting retryCount gives each new acceptance its full set of
                    // retries, and any other outcome just closes the waiting dialog.
                    if (request != null && request.getShareStatus() == ShareStatus.accept && request.getSharedDevice() != null) {
                        retryCount = 0;
                        getUserInfo(request.getSharedDevice().getDeviceId());
                    } else {
                        if (getBaseActivity() != null) {
                            getBaseActivity().dismissWaitingDlg();
                        }
                    }
                }
            } else if (event.getOperationType() == MiDeviceManager.OperationType.QUERY_DEVICES) {
                if (getBaseActivity() != null) {
                    getBaseActivity().dismissWaitingDlg();
                }
                ToastUtils.toastShort(R.string.my_device_operate_success);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initListener; without it EventBus would keep delivering
        // events that touch the released list and adapter.
        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    public void refresh() {
        MiDeviceManager.getInstance().queryShareRequests();// 查询列表
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_center;
    }

    @Override
    protected void initView(View rootView) {
        adapter = new MyUserMessageAdapter(getBaseActivity());
        prtlvMessageCenter.setAdapter(adapter);
        prtlvMessageCenter.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void initListener(View rootView) {
        EventBus.getDefault().register(eventListener);
        prtlvMessageCenter.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void initData(View rootView) {

        MiDeviceManager.getInstance().queryShareRequests();// 查询列表
        // The empty view is inflated without a parent and given to the list, which takes charge of
        // showing it.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        prtlvMessageCenter.setEmptyView(emptyView);
        TextView tvEmptyCatchphrase = prtlvMessageCenter.findViewById(R.id.empty_catchphrase_tv);
        if(tvEmptyCatchphrase != null){
            Random random = new Random();
            // nextInt(10) yields 0 to 9 while quotes holds nine ids, so a key of 9 fails the bound
            // check and the default text stays.
            int key = random.nextInt(10);
            if(key<0 || key>=quotes.length){
                return;
            }
            tvEmptyCatchphrase.setText(quotes[key]);
        }
    }

    /**
     * 获取用户信息，包含设备列表等
     */
    private void getUserInfo(final String deviceId) {

        // The request carries no device id; the shared device is searched for in the reply
        // instead.
        BaseUserRequest request = new BaseUserRequest();
        GetUserInfoTask task = new GetUserInfoTask(request, new IResponseListener() {

            @Override
            public void onTaskSuccess(BaseResponse response) {
                GetUserInfoResponse getUserInfoResponse = (GetUserInfoResponse) response;
                UserCenterBean user = getUserInfoResponse.getData();
                // A missing user or an empty device list is handled like a server error and goes
                // to the retry path.
                if (user == null || ObjectUtils.isEmpty(user.getDevices())) {
                    handleServiceError(deviceId);
                    return;
                }

                boolean hasDevice = false;
                // Looks for the shared device id and skips null entries; a reply without that
                // device also goes to the retry path.
                for (UserCenterBean.Device device : user.getDevices()) {
                    if (device == null) {
                        continue;
                    }
                    if (TextUtils.equals(deviceId, device.getDeviceId())) {
                        hasDevice = true;
                        break;
                    }
                }

                if (!hasDevice) {
                    handleServiceError(deviceId);
                    return;
                }

                // The device is confirmed, so the device list is queried; its QUERY_DEVICES event
                // closes the waiting dialog.
                MiDeviceManager.getInstance().queryDevices();
                // 保存用户信息到单例中
                UserCache.getInstance().clearBabyInfo();
                // The cache is cleared first so babies from earlier data do not remain; each
                // non-null baby is added and given the id of the first device whose babyId
                // matches, and a baby with no match keeps the deviceId that the reply gave.
                if (!ObjectUtils.isEmpty(user.getBabies())) {
                    for (BabyInfoBean baby : user.getBabies()) {
                        if (baby == null) {
                            continue;
                        }
                        UserCache.getInstance().getBabyList().add(baby);
                        for (UserCenterBean.Device device : user.getDevices()) {
                            if (device == null) {
                                continue;
                            }
                            if (device.getBabyId() == baby.getId()) {
                                baby.setDeviceId(device.getDeviceId());
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onTaskError(String errorMessage, int errorCode, String requestId) {

                if (getBaseActivity() != null) {
                    // The error is passed to the activity's own handler when the fragment is
                    // attached, then takes the same retry path as a bad reply.
                    getBaseActivity().onTaskError(errorMessage, errorCode, requestId);
                }
                handleServiceError(deviceId);
            }
        });
        task.excute(MiStudyApplication.getContext());

        // Raised once per request, right after excute; handleServiceError reads it to decide
        // whether to try again.
        retryCount++;

    }


    /**
     * While retryCount is at most 3 this posts the device id to mHandler for one second later;
     * otherwise it closes the waiting dialog. When each reply arrives after excute has returned,
     * this allows four requests in all: failures seen at counts 1, 2 and 3 schedule another, and
     * one seen at 4 stops.
     */
    private void handleServiceError(String deviceId) {
        LogCat.w(LOG_TAG, "Retry >>>%d<<< get user info", retryCount);
        if (retryCount <= 3) {
            Message message = new Message();
            message.obj = deviceId;
            mHandler.sendMessageDelayed(message, 1000);
        } else {
            if (getBaseActivity() != null) {
                getBaseActivity().dismissWaitingDlg();
            }
        }
    }

    /**
     * Nine string ids, one of which is picked at random for the empty-state text.
     */
    private int[] quotes = new int[]{
            R.string.catchphrse_one,
            R.string.catchphrse_two,
            R.string.catchphrse_three,
            R.string.catchphrse_four,
            R.string.catchphrse_five,
            R.string.catchphrse_six,
            R.string.catchphrse_seven,
            R.string.catchphrse_eight,
            R.string.catchphrse_nine,
    };
}
