/*
 * Shows a list of dialogue records, one row per DialogueRecordsBean, in an adapter that reuses row
 * views. getView creates or recycles a row and its ViewHolder, then bindViewHolder fills it. It
 * sets the time, question and answer text, shows a sync-time line on the final row only, and loads
 * the questioner avatar through Glide for the baby tied to the cached device id. ButterKnife fills
 * the ViewHolder fields from the row layout's ids.
 */
package com.evrenor.mistudy.view.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideCircleTransform;
import com.evrenor.mistudy.controller.utils.ChatTimeUtils;
import com.evrenor.mistudy.model.bean.BabyInfoBean;
import com.evrenor.mistudy.model.bean.DialogueRecordsBean;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.view.base.BaseAppAdapter;
import com.evrenor.mistudy.view.base.BaseAppViewHolder;

public class DialogRecordsAdapter extends BaseAppAdapter<DialogueRecordsBean> {
    private static final String TAG = "DialogRecordsAdapter";

    private Context mContext;

    public DialogRecordsAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse. Otherwise the cast expects the
        // recycled row's tag to hold the ViewHolder made for that row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_dialogue_record_item, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(viewHolder, position);
        return convertView;
    }

    private void bindViewHolder(ViewHolder viewHolder, int position) {
        DialogueRecordsBean bean = getItem(position);
        String dateStr = ChatTimeUtils.msToStr(bean.getCreatedAt());
        viewHolder.recordTime.setText(dateStr);
        viewHolder.problem.setText(bean.getText());
        viewHolder.answer.setText(bean.getResult());
        // A negative createdAt hides the time label, although its text is still set from msToStr
        // just above.
        if (bean.getCreatedAt() < 0) {
            viewHolder.recordTime.setVisibility(View.GONE);
        } else {
            viewHolder.recordTime.setVisibility(View.VISIBLE);
        }

        // Only the final row shows the sync line, and it uses that row's own dateStr. With five
        // records, position 4 shows it and positions 0 to 3 hide it.
        if (position == getCount() - 1) {
            viewHolder.syncTimeLL.setVisibility(View.VISIBLE);
            viewHolder.syncTime.setText(String.format(mContext.getString(R.string.synchronization_time),
                    dateStr));
        } else {
            viewHolder.syncTimeLL.setVisibility(View.GONE);
        }

        // The avatar source is looked up again for every row bound. When no baby info is found for
        // the device, headImg is null and Glide is given a null model.
        String deviceId = DeviceCache.getInstance().getDeviceId();
        BabyInfoBean babyInfoBean = UserCache.getInstance().findBabyInfoByDevice(deviceId);
        String headImg = babyInfoBean == null ? null : babyInfoBean.getHeadImg();
        Glide.with(mContext)
                .load(headImg)
                .placeholder(R.drawable.default_head)
                .transform(new GlideCircleTransform())
                .into(viewHolder.questionerHead);
    }

    public class ViewHolder extends BaseAppViewHolder {

        @BindView(R.id.dialogue_record_time)
        TextView recordTime;

        @BindView(R.id.dialogue_record_problem)
        TextView problem;

        @BindView(R.id.questioner_head)
        ImageView questionerHead;

        @BindView(R.id.answer_head)
        ImageView answerHead;

        @BindView(R.id.dialogue_record_answer)
        TextView answer;

        @BindView(R.id.synchronization_time_ll)
        LinearLayout syncTimeLL;

        @BindView(R.id.synchronization_time_tv)
        TextView syncTime;

        ViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }
}
