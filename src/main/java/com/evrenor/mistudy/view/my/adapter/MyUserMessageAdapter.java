/*
 * List adapter for device-sharing requests (SharedRequest). Each row shows the sender's avatar and
 * name, an invitation line and a status label. getView reuses rows through the holder in the
 * view's tag, and bindViewHolder fills them. The share status sets the row's look: accepted and
 * rejected rows are disabled with a plain grey label, and any other status shows an accept button.
 * Tapping an enabled row sets the status to accept, sends it through MiDeviceManager and starts
 * MainActivity.
 */
package com.evrenor.mistudy.view.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideRoundTransform;
import com.evrenor.mistudy.controller.xiaomi.MiDeviceManager;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.base.BaseAppAdapter;
import com.evrenor.mistudy.view.base.BaseAppViewHolder;
import com.evrenor.mistudy.view.main.activity.MainActivity;
import com.lanvirel.common.device.Device;
import com.lanvirel.common.share.ShareStatus;
import com.lanvirel.common.share.SharedRequest;

public class MyUserMessageAdapter extends BaseAppAdapter<SharedRequest>{

    /**
     * normalColor marks handled requests and unreadColor marks pending ones; both are used on the
     * sender name.
     */
    private int normalColor;
    private int unreadColor;

    public MyUserMessageAdapter(Context context) {
        super(context);
        normalColor = context.getResources().getColor(R.color.black_90_transparent);
        unreadColor = context.getResources().getColor(R.color.theme_color);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if( convertView == null ) {
            convertView = mInflater.inflate(R.layout.item_my_user_message, null);
            holder = new ViewHolder(convertView);
        } else {
            // Recycled rows take their holder from the view's tag rather than binding again.
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, position);
        return convertView;
    }

    private void bindViewHolder(final ViewHolder holder, final int position) {
        final SharedRequest data = getItem(position);
        // Requests without a shared device are cleared of text and listener and return.
        if( data == null || data.getSharedDevice() == null) {
            holder.root.setOnClickListener(null);
            holder.tvMessageFromName.setText(null);
            holder.tvMessageInfo.setText(null);
            holder.tvMessageStatus.setText(null);
            return;
        }
        // Owner info decides the avatar and the texts; without it the row shows the default head
        // image and the mistudy string resource.
        Device.OwnerInfo ownerInfo = data.getSharedDevice().getOwnerInfo();
        if( ownerInfo != null ) {
            // The icon is centre-cropped, then rounded by GlideRoundTransform with 2; the default
            // head shows until the icon loads.
            Glide.with(mContext)
                    .load(ownerInfo.getIcon())
                    .placeholder(R.drawable.default_head)
                    .transform(new CenterCrop(),new GlideRoundTransform(mContext, 2))
                    .into(holder.ivMessageFromHead);
            holder.tvMessageFromName.setText(ownerInfo.getUserName());
            // The invitation line is a fixed escaped string with the owner's user name inserted
            // between the quote marks.
            holder.tvMessageInfo.setText("\u9080\u8bf7\u60a8\u7ed1\u5b9a\u201c" + ownerInfo.getUserName() + "\u201d\u7684\u5b66\u4e60\u673a");
        } else {
            Glide.with(mContext)
                    .load(R.drawable.default_head)
                    .transform(new CenterCrop()
                            ,new GlideRoundTransform(mContext, 2))
                    .into(holder.ivMessageFromHead);
            holder.tvMessageFromName.setText(R.string.mistudy);
            // Same fixed string, with no user name inserted.
            holder.tvMessageInfo.setText("\u9080\u8bf7\u60a8\u7ed1\u5b9a\u201c\u7c73\u5c0f\u5154\u201d\u7684\u5b66\u4e60\u673a");
        }

        // The last row keeps its divider's space but hides it. With 3 requests only position 2
        // hides it.
        holder.divideLine.setVisibility(
                position == (getCount() - 1) ? View.INVISIBLE : View.VISIBLE);

        // Every branch sets enabled state, name colour, label background, text, gravity and
        // colour, so a recycled row never keeps the look of the previous status.
        if( ShareStatus.accept == data.getShareStatus() ) {
            // A disabled view performs no click, so the listener set below does not fire for
            // accepted rows.
            holder.root.setEnabled(false);
            holder.tvMessageFromName.setTextColor(normalColor);
            holder.tvMessageStatus.setBackground(null);
            holder.tvMessageStatus.setText(R.string.my_message_center_message_accept);
            holder.tvMessageStatus.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            holder.tvMessageStatus.setTextColor(mContext.getResources().getColor(R.color.black_40_transparent));
        } else if( ShareStatus.reject == data.getShareStatus()) {
            holder.root.setEnabled(false);
            holder.tvMessageStatus.setBackground(null);
            holder.tvMessageFromName.setTextColor(normalColor);
            holder.tvMessageStatus.setText(R.string.my_message_center_message_reject);
            holder.tvMessageStatus.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            holder.tvMessageStatus.setTextColor(mContext.getResources().getColor(R.color.black_40_transparent));
        } else {
            // Any status other than accept or reject, including a pending one, shows a centred
            // accept button and the theme colour on the name.
            holder.root.setEnabled(true);
            holder.tvMessageFromName.setTextColor(unreadColor);
            holder.tvMessageStatus.setBackgroundResource(R.drawable.message_list_button_bg);
            holder.tvMessageStatus.setText(R.string.cmd_accept);
            holder.tvMessageStatus.setGravity(Gravity.CENTER);
            holder.tvMessageStatus.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // Set for every row, but only rows left enabled by the status branches above receive it.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is changed on the item before it is sent, so a later rebind of this
                // row shows it as accepted.
                data.setShareStatus(ShareStatus.accept);
                // The adapter's context must be a BaseAppActivity, because the next step casts it
                // to call showWaitingDlg.
                MiDeviceManager.getInstance().setShareStatus(data);

                ((BaseAppActivity)mContext).showWaitingDlg(false);
                Intent intent = new Intent(mContext, MainActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Row views, filled by ButterKnife from item_my_user_message through the matching binding
     * class.
     */
    public class ViewHolder extends BaseAppViewHolder {
        @BindView(R.id.iv_message_from_head)
        ImageView ivMessageFromHead;
        @BindView(R.id.tv_message_from_name)
        TextView tvMessageFromName;
        @BindView(R.id.tv_message_info)
        TextView tvMessageInfo;
        @BindView(R.id.tv_message_status)
        TextView tvMessageStatus;
        @BindView(R.id.root)
        View root;
        @BindView(R.id.divide_line)
        View divideLine;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
