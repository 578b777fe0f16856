/*
 * Fills a RecyclerView list with one row per AbstractDevice and uses DeviceCache as shared state
 * for the device count, the current device id, and each device's name and status. Binding a row
 * shows the device's name, online state and battery. A tap on the row opens MyDeviceInfoActivity
 * with the device id, and a tap on the switch button makes that device current. The adapter then
 * decides whether to show the firmware upgrade marker, querying MiDeviceManager when the device
 * has no firmware object yet. The row count never drops below one.
 */
package com.evrenor.mistudy.view.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.model.bean.DeviceStatusBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.evrenor.mistudy.view.my.activity.MyDeviceInfoActivity;
import com.lanvirel.api.DeviceManager;
import com.lanvirel.common.abstractdevice.AbstractDevice;
import com.lanvirel.common.device.firmware.MiotFirmware;

public class MyDeviceInfoAdapter extends BaseAppRecyclerAdapter<AbstractDevice,MyDeviceInfoAdapter.DeviceViewHolder> {
    private static final String TAG = "MyDeviceInfoAdapter";

    /**
     * Maximum widths in pixels for the name label, one for the current device and one for the
     * others, set once in the constructor.
     */
    private int maxWidthSelected = 0;

    private int maxWidthUnselected = 0;

    /**
     * 电池在列表内的电量警戒线
     */
    private int LOW_BATTERY_CRITICAL = 30;

    public MyDeviceInfoAdapter(Context context) {
        super(context);
        maxWidthSelected = DisplayUtils.dip2px(context, 180);
        maxWidthUnselected = DisplayUtils.dip2px(context, 115);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params on the item layout's root are not
        // resolved against the RecyclerView.
        View v = inflater.inflate(R.layout.item_my_device_info, null);
        return new DeviceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, int position) {
        final int devices = DeviceCache.getInstance().getDeviceCount();
        // With zero devices in the cache, nothing is bound and the row stays as inflated.
        if(devices > 0){
            final AbstractDevice device = getItem(position);
            if(device == null) return;
            // When the cache holds exactly one device, binding it makes it the current device
            // without a tap on the switch button.
            if (1 == devices) {
                DeviceCache.getInstance().setDevice(device);
            }
            String deviceId = device.getDeviceId();
            final DeviceStatusBean deviceStatusBean = DeviceCache.getInstance().getDeviceStatus(deviceId);
            // A device counts as online only when the cache has a status bean for its id; no
            // separate online flag is read.
            boolean isOnLine = deviceStatusBean != null;
            LogCat.d(TAG, "Enter onBindViewHolder method.isOnLine: " + isOnLine);
            // TextUtils.equals treats two nulls as equal and treats a null against a value as
            // unequal.
            boolean isSelected = TextUtils.equals(DeviceCache.getInstance().getDeviceId(), device.getDeviceId());

            holder.tvDeviceName.setText(DeviceCache.getInstance().getDeviceName(device.getDeviceId()));
            holder.tvDeviceName.setMaxWidth(isSelected ? maxWidthSelected : maxWidthUnselected);

            if (isOnLine) {
                if (null == deviceStatusBean) {
                    return;
                }
                int percent = deviceStatusBean.getBattery();
                if (percent <= LOW_BATTERY_CRITICAL) {
                    holder.lowBattery.setText("电量" + percent + "%");
                    holder.lowBattery.setVisibility(View.VISIBLE);
                    holder.tvDeviceBattery.setVisibility(View.GONE);
                } else {
                    holder.lowBattery.setVisibility(View.GONE);
                    holder.tvDeviceBattery.setVisibility(isOnLine ? View.VISIBLE : View.GONE);
                    holder.tvDeviceBattery.setText(isOnLine ? "电量" + percent + "%" : "电量100%");
                }

            } else {
                holder.tvDeviceBattery.setVisibility(View.GONE);
                holder.lowBattery.setVisibility(View.GONE);
            }
            // Status text, enabled state and visibility are set on every bind, since a recycled
            // row may still carry another device's state.
            holder.tvDeviceStatus.setText(isOnLine ? R.string.device_status_online : R.string.device_status_offline);
            holder.tvDeviceStatus.setEnabled(isOnLine);
            holder.tvDeviceStatus.setVisibility(View.VISIBLE);
            holder.btnSwitchDevice.setText(R.string.my_switch_device);

            // 进入详情
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // device is captured on each bind and the listener is replaced each time, so a
                    // tap opens the device the row currently shows.
                    Intent i = new Intent(context, MyDeviceInfoActivity.class);
                    i.putExtra("device_id", device.getDeviceId());
                    context.startActivity(i);
                }
            });

            // 切换设备
            holder.btnSwitchDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceCache.getInstance().setDevice(device);
                }
            });

            // 检查固件升级
            MiotFirmware firmware = device.getMiotFirmware();
            // Without a cached firmware object, the version is queried asynchronously and the
            // marker is set in the callback; a failed query or a null result leaves the marker as
            // it was.
            if (null == firmware) {
                MiDeviceManager.getInstance().queryFwVersionInfo(device, new DeviceManager.QueryFirmwareHandler() {
                    @Override
                    public void onSucceed(MiotFirmware firmware) {
                        if (null == firmware) {
                            return;
                        }
                        if (firmware.isLatestVersion()) {
                            holder.firmwareUpgrade.setVisibility(View.GONE);
                        } else {
                            holder.firmwareUpgrade.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {

                    }
                });
            } else if (firmware.isLatestVersion()) {
                holder.firmwareUpgrade.setVisibility(View.GONE);
            } else {
                holder.firmwareUpgrade.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row: 0 items gives a count of 1, and 3 items gives 3.
        int itemCount = super.getItemCount();

        return itemCount == 0 ? 1 : itemCount;
    }

    /**
     * Holds the row's views, which ButterKnife binds in the constructor from the inflated item
     * view.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.tv_device_status)
        TextView tvDeviceStatus;
        @BindView(R.id.tv_device_battery)
        TextView tvDeviceBattery;
        @BindView(R.id.btn_switch_device)
        TextView btnSwitchDevice;
        @BindView(R.id.root)
        RelativeLayout root;
        @BindView(R.id.iv_next)
        ImageView ivNext;
        @BindView(R.id.low_battery_online)
        TextView lowBattery;               // 低电量提示
        @BindView(R.id.firmware_upgrade_prompt)
        ImageView  firmwareUpgrade;        // 固件升级提示

        public DeviceViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }


}
