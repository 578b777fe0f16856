package com.evrenor.mistudy.view.my.fragment;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideCircleTransform;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.request.ModifyMessageRecordsRequest;
import com.evrenor.mistudy.controller.network.response.GetUserInfoResponse;
import com.evrenor.mistudy.controller.network.task.GetUserInfoTask;
import com.evrenor.mistudy.controller.network.task.ModifyMessageRecordsTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.UserCenterBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.model.event.DeviceActionEvent;
import com.evrenor.mistudy.model.event.DeviceStatusChangeEvent;
import com.evrenor.mistudy.model.event.DeviceStatusEvent;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.base.BaseAppFragment;
import com.evrenor.mistudy.view.bind.BindDeviceActivity;
import com.evrenor.mistudy.view.bind.BindPormptActivity;
import com.evrenor.mistudy.view.entry.activity.WebActivity;
import com.evrenor.mistudy.view.impl.BindBabyImpl;
import com.evrenor.mistudy.view.inter.IBindBabyView;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.evrenor.mistudy.view.my.activity.MyAppSettingsActivity;
import com.evrenor.mistudy.view.my.activity.MyMessageCenterActivity;
import com.evrenor.mistudy.view.my.activity.MyUpdateBabyInfoActivity;
import com.evrenor.mistudy.view.my.adapter.MyDeviceInfoAdapter;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;
import com.lanvirel.common.abstractdevice.AbstractDevice;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseAppFragment {
    private static final String TAG = MyFragment.class.getSimpleName();

    @BindView(R.id.tv_center_text)
    TextView tvCenterText;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_message_count)
    TextView tvMessageCount;
    @BindView(R.id.fl_message)
    FrameLayout flMessage;
    @BindView(R.id.ptrsv_root)
    PullToRefreshScrollView pullView;
    @BindView(R.id.iv_user_header)
    ImageView ivUserHeader;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.rv_devices)
    InnerRecyclerView rvDevices;
    MyDeviceInfoAdapter deviceAdapter;

    private GetUserInfoTask getUserInfoTask;

    @Override
    protected void initView(View view) {
        tvCenterText.setText(R.string.my_title);
        pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        rvDevices.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (deviceAdapter == null) {
            deviceAdapter = new MyDeviceInfoAdapter(getContext());
        }
        rvDevices.setAdapter(deviceAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(getContext());
            toolbar.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initListener(View view) {
        EventBus.getDefault().register(eventListener);
        pullView.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void initData(View view) {
        Glide.with(getContext()).load(UserCache.getInstance().getUserIcon())
                .placeholder(R.drawable.default_head)
                .transform(new CenterCrop(), new GlideCircleTransform())
                .into(ivUserHeader);

        tvUserId.setText(UserCache.getInstance().getUserId());
        tvUserName.setText(UserCache.getInstance().getUserName());

        updateUnreadMessageCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDevices();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(eventListener);
    }

    private void updateDevices() {
        List<AbstractDevice> deviceList = DeviceCache.getInstance().getDeviceList();
        if(!ObjectUtils.isEmpty(deviceList) && deviceList.size() > 0) {
            rvDevices.setVisibility(View.VISIBLE);
            deviceAdapter.setItems(deviceList);
        } else {
            rvDevices.setVisibility(View.GONE);
        }
    }

    private void updateUnreadMessageCount() {
        int unReadCount = UserCache.getInstance().getUnReadInvitationMessage()
                + UserCache.getInstance().getUnReadUserMessage();
        if(unReadCount > 0) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText(String.valueOf(unReadCount));
        } else {
            tvMessageCount.setVisibility(View.INVISIBLE);
            modifyMessageRecords();
        }
    }

    private void modifyMessageRecords() {
        ModifyMessageRecordsRequest request = new ModifyMessageRecordsRequest();
        request.setNewMsgCount(0);

        ModifyMessageRecordsTask task = new ModifyMessageRecordsTask(request, this);
        task.excute(getContext());
    }

    @OnClick(R.id.add_device)
    public void onAddDeviceClick() {
        Intent intent = new Intent(getContext(), BindPormptActivity.class);
        getContext().startActivity(intent);
    }

    @OnClick(R.id.fl_message)
    public void onFlMessageClicked() {
        startActivity(new Intent(getContext(), MyMessageCenterActivity.class));
    }

    @OnClick(R.id.btn_settings)
    public void onBtnSettingsClicked() {
        startActivity(new Intent(getContext(), MyAppSettingsActivity.class));
    }

    @OnClick(R.id.btn_baby_info)
    public void onBtnBabyInfoClicked() {
        if(DeviceCache.getInstance().getDeviceCount() == 0) {
            Intent intent = new Intent(getContext(), BindDeviceActivity.class);
            intent.setAction("com.evrenor.mistudy.main");
            startActivity(intent);
        } else {
            String deviceId = DeviceCache.getInstance().getDeviceId();
            BabyInfoBean babyInfo = UserCache.getInstance().checkBabyInfoByDevice(deviceId);
            if(babyInfo != null) {
                Intent intent = new Intent(getContext(), MyUpdateBabyInfoActivity.class);
                intent.putExtra("device_id", DeviceCache.getInstance().getDeviceId());
                startActivity(intent);
            } else {
                mBindBaby = new BindBabyImpl(getContext(), bindBabyView);
                mBindBaby.bind(deviceId);
            }
        }
    }

    @OnClick(R.id.mall_orders_btn)
    public void onMallOrdersEvent() {
        Intent intent = new Intent(getContext(), WebActivity.class);
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://h5.youzan.com/v2/orders/all");
        buffer.append("?kdt_id=").append("YOUR_KDT_ID");
        intent.putExtra("h5_url", buffer.toString());
        startActivity(intent);
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);
        if(isFragmentDestroy) {
            return;
        }
        if(isTaskMath(getUserInfoTask, response)) {
            MiDeviceManager.getInstance().queryDevices();

            UserCenterBean data = ((GetUserInfoResponse) response).getData();
            // Rebuild the cached baby list from the server data and link each baby to its device
            UserCache.getInstance().clearBabyInfo();
            if(data != null && !ObjectUtils.isEmpty(data.getBabies())) {
                for(BabyInfoBean infoBean : data.getBabies()) {
                    if(infoBean == null) {
                        continue;
                    }
                    UserCache.getInstance().getBabyList().add(infoBean);
                    for(UserCenterBean.Device device : data.getDevices()) {
                        if(device != null && device.getBabyId() == infoBean.getId()) {
                            infoBean.setDeviceId(device.getDeviceId());
                            break;
                        }
                    }
                }
            }

            EventBus.getDefault().post(SyncEvent.REFRESH_DEVICE);
        }

        pullView.onRefreshComplete();
    }

    @Override
    public void onTaskError(String errorCode, int httpCode, String msg) {
        super.onTaskError(errorCode, httpCode, msg);
        if(isFragmentDestroy) {
            return;
        }
        MiDeviceManager.getInstance().queryDevices();
        pullView.onRefreshComplete();
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            getUserInfoTask = new GetUserInfoTask(new BaseUserRequest(), MyFragment.this);
            getUserInfoTask.excute(getContext());

            if(DeviceCache.getInstance().getDeviceCount() <= 0) {
                rvDevices.setVisibility(View.GONE);
            } else {
                rvDevices.setVisibility(View.VISIBLE);
            }
        }
    };

    private Object eventListener = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DeviceActionEvent event) {
            if(!event.isSuccess()) {
                pullView.onRefreshComplete();
                return;
            }
            if(MiDeviceManager.OperationType.QUERY_DEVICES == event.getOperationType()) {
                updateDevices();
                pullView.onRefreshComplete();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DeviceStatusChangeEvent event) {
            if(event.getStatusType() == DeviceStatusChangeEvent.StatusType.BATTERY) {
                updateDevices();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DeviceStatusEvent event) {
            updateDevices();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent event) {
            if(event == SyncEvent.SWITCH_DEVICE) {
                deviceAdapter.notifyDataSetChanged();
            } else if(event == SyncEvent.DEVICE_COUNT) {
                updateDevices();
            } else if(event == SyncEvent.UNREAD_MESSAGE) {
                updateUnreadMessageCount();
            } else if(event == SyncEvent.BABY_INFO) {
                deviceAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my;
    }

    private BindBabyImpl mBindBaby;
    private IBindBabyView bindBabyView = new IBindBabyView() {
        @Override
        public void bindSuccess() {
            startActivity(new Intent(getContext(), MainActivity.class));
        }

        @Override
        public void bindFailed()   {
        }
    };
}
