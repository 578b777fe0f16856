/*
 * List adapter for system messages stored as MessageInfoBean; a row shows content only when the
 * message content is a UserMessageContentBean. getView reuses rows through the holder kept in the
 * view's tag and passes to bindViewHolder, which fills the title, date, description and arrow and
 * wires the tap handlers. A tap turns the message's action into an Intent for one of several
 * screens, then marks the message read and saves it through MessageInfoDao. A long press hands the
 * message id to SystemMessageListener, and the caller can then drop the row with removeMessage.
 */
package com.evrenor.mistudy.view.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.utils.ChatTimeUtils;
import com.evrenor.mistudy.model.bean.MessageInfoBean;
import com.evrenor.mistudy.model.bean.UserMessageContentBean;
import com.evrenor.mistudy.model.database.user.MessageInfoDao;
import com.evrenor.mistudy.view.base.BaseAppAdapter;
import com.evrenor.mistudy.view.base.BaseAppViewHolder;
import com.evrenor.mistudy.view.device.activity.CardDetailActivity;
import com.evrenor.mistudy.view.device.activity.PackageDetailActivity;
import com.evrenor.mistudy.view.device.activity.StudyReportActivity;
import com.evrenor.mistudy.view.entry.activity.WebActivity;

import java.util.Date;

public class MySystemMessageAdapter extends BaseAppAdapter<MessageInfoBean>{

    /**
     * Title colours resolved once: normalColor for read messages, unreadColor (the theme colour)
     * for unread ones.
     */
    private int normalColor;
    private int unreadColor;
    private SystemMessageListener listener;

    public MySystemMessageAdapter(Context context, SystemMessageListener l) {
        super(context);
        normalColor = context.getResources().getColor(R.color.black_90_transparent);
        unreadColor = context.getResources().getColor(R.color.theme_color);

        listener = l;
    }


    /**
     * Removes only the first item whose msgId matches; nothing happens when the list is empty or
     * no id matches. Breaking right after removeItem stops the for-each loop from going on over a
     * list that the removal may have changed.
     */
    public void removeMessage(long msgId) {
        if( isEmpty() ) {
            return;
        }

        for(MessageInfoBean bean : getItems()) {
            if( bean == null ) {
                continue;
            }
            if( bean.getMsgId() == msgId ) {
                removeItem(bean);
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if( convertView == null ) {
            convertView = mInflater.inflate(R.layout.item_my_system_message, null);
            holder = new ViewHolder(convertView);
        } else {
            // Recycled rows reuse the holder read back from the view's tag, avoiding another
            // ButterKnife lookup.
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, position);
        return convertView;
    }

    private void bindViewHolder(final ViewHolder holder, int position) {
        final MessageInfoBean data = getItem(position);
        // Rows with no data or another content type are cleared of text and listeners and return.
        if( data == null || data.getMessageContent() == null || ! (data.getMessageContent() instanceof UserMessageContentBean) ) {
            holder.root.setOnClickListener(null);
            holder.root.setOnLongClickListener(null);
            holder.tvMessageTitle.setText(null);
            holder.tvMessageDate.setText(null);
            holder.tvMessageContent.setText(null);
            holder.ivNext.setVisibility(View.GONE);
            return;
        }
        final UserMessageContentBean contentBean = (UserMessageContentBean)data.getMessageContent();
        // Only native actions with known content and web actions with a non-empty URL open a
        // screen.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read when the row is tapped, not when it is bound, so a message whose action is
                // null does nothing on tap.
                UserMessageContentBean.ActionBean bean = contentBean.getAction();
                if( bean == null ) {
                    return;
                }

                Intent intent = null;
                // Type and content are compared ignoring case. For example, type "NATIVE" with
                // content "Card_Detail" opens CardDetailActivity with card, package, baby and
                // level extras.
                if( "native".equalsIgnoreCase(bean.getType()) ) {
                    if( "packet_detail".equalsIgnoreCase(bean.getContent()) ) {
                        intent = new Intent(mContext, PackageDetailActivity.class);
                        // The native detail screens get this action string; the discover and web
                        // cases start WebActivity without one.
                        intent.setAction("com.evrenor.mistudy.Notify");
                        intent.putExtra("package_id", bean.getPacketId());
                        intent.putExtra("baby_id", bean.getBabyId());
                        intent.putExtra("level", bean.getLevel());
                    } else if( "discover".equalsIgnoreCase(bean.getContent()) ) {
                        intent = new Intent(mContext, WebActivity.class);
                        // Discover always opens WebActivity at a fixed address and uses no field
                        // of the action.
                        intent.putExtra("h5_url", "https://item.m.jd.com/product/30499551279.html?sceneval=2");
                    } else if( "card_detail".equalsIgnoreCase(bean.getContent()) ) {
                        intent = new Intent(mContext, CardDetailActivity.class);
                        intent.setAction("com.evrenor.mistudy.Notify");
                        intent.putExtra("card_id", bean.getCardId());
                        intent.putExtra("package_id", bean.getPacketId());
                        intent.putExtra("baby_id", bean.getBabyId());
                        intent.putExtra("level", bean.getLevel());
                    } else if( "study_report".equalsIgnoreCase(bean.getContent()) ) {
                        intent = new Intent(mContext, StudyReportActivity.class);
                        intent.setAction("com.evrenor.mistudy.Notify");
                        intent.putExtra("baby_id", bean.getBabyId());
                    } else {
                        // Unknown native content opens nothing and leaves the message unread.
                        return;
                    }
                } else if( "web".equalsIgnoreCase(bean.getType()) ) {
                    // For web actions the content field itself is the URL; an empty one makes the
                    // tap do nothing.
                    String url = bean.getContent();
                    if( TextUtils.isEmpty(url)) {
                        return;
                    }
                    intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("h5_url", url);
                }
                // unknown action types have nothing to open
                if( intent == null ) {
                    return;
                }
                // The message is marked read and saved only after an activity has started, so taps
                // that open nothing leave it unread.
                mContext.startActivity(intent);

                data.setRead(true);
                MessageInfoDao.update(data);
                // Recolours the title directly because the list is not refreshed here; after
                // setRead(true) this always picks normalColor.
                holder.tvMessageTitle.setTextColor(data.isRead() ? MySystemMessageAdapter.this.normalColor : MySystemMessageAdapter.this.unreadColor);
            }
        });
        // Returns true even when no listener is set, so the press is consumed and no click follows
        // it.
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if( listener != null) {
                    listener.onDelete(data.getMsgId());
                }

                return true;
            }
        });
        // The arrow depends only on whether an action exists, not on whether the action maps to a
        // screen.
        if(contentBean.getAction() == null) {
            holder.ivNext.setVisibility(View.GONE);
        } else {
            holder.ivNext.setVisibility(View.VISIBLE);
        }
        holder.tvMessageTitle.setText(data.getTitle());
        holder.tvMessageTitle.setTextColor(data.isRead() ? MySystemMessageAdapter.this.normalColor : MySystemMessageAdapter.this.unreadColor);
        // The 1000L multiplier turns seconds into milliseconds in long arithmetic, so a createAt
        // of 90 becomes 90,000 ms with no int overflow.
        Date date = new Date(data.getCreateAt() * 1000L);
        holder.tvMessageDate.setText(ChatTimeUtils.transDate2Str(mContext, date));
        holder.tvMessageContent.setText(contentBean.getDesc());

        // The last row hides its divider but keeps its space. With 5 items only position 4 hides
        // it.
        holder.divideLine.setVisibility(
                position == (getCount() - 1) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Called on long press with the message id; the adapter removes nothing itself, which is left
     * to removeMessage.
     */
    public interface SystemMessageListener {

        void onDelete(long msgId);
    }

    /**
     * Row views, filled by ButterKnife from item_my_system_message through the matching binding
     * class.
     */
    public class ViewHolder extends BaseAppViewHolder {
        @BindView(R.id.tv_message_title)
        TextView tvMessageTitle;
        @BindView(R.id.tv_message_date)
        TextView tvMessageDate;
        @BindView(R.id.tv_message_content)
        TextView tvMessageContent;
        @BindView(R.id.iv_next)
        ImageView ivNext;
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
