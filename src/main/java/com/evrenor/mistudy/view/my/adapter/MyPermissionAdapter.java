/*
 * RecyclerView adapter that shows permission rows, each with a name, a description, an underlined
 * rule link and an open or closed switch label. Items are cast to PermissionBean when bound, so
 * the list must hold that type whatever T is. The adapter does not act on taps on the rule text or
 * the switch area; it passes them to the PermissionListener given to the constructor, which may be
 * null.
 */
package com.evrenor.mistudy.view.my.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.PermissionBean;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;

public class MyPermissionAdapter<T> extends BaseAppRecyclerAdapter<T, MyPermissionAdapter<T>.ViewHolder>{

    private Context mContext;
    private PermissionListener mPermissionListener;

    public MyPermissionAdapter(Context context, PermissionListener listener) {
        super(context);
        mContext = context;
        mPermissionListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the row's XML root are not applied;
        // the ViewHolder sets them itself.
        final View view = inflater.inflate(R.layout.item_permission, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // If no item is at this position, the method returns without touching the holder's views.
        final PermissionBean item = (PermissionBean) getItem(position);
        if (item == null) {
            return;
        }

        holder.name.setText(item.getName());
        holder.desc.setText(item.getDesc());
        holder.rule.setText(item.getRule());

        // An isOpen of 1 means opened; any other value, such as 0, shows the to-open label in the
        // dimmer colour.
        holder.switchBtn.setText(
                item.getIsOpen() == 1 ? mContext.getString(R.string.opened) : mContext.getString(R.string.to_open));

        holder.switchBtn.setTextColor(
                item.getIsOpen() == 1 ? mContext.getResources().getColor(R.color.theme_color) : mContext.getResources().getColor(R.color.black_50_transparent));

        // Both listeners capture this binding's item, so rebinding a recycled holder replaces them
        // with listeners for the new item.
        holder.rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mPermissionListener != null ) {
                    mPermissionListener.onRule(item);
                }
            }
        });

        holder.swithcRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mPermissionListener != null ) {
                    mPermissionListener.onSwitch(item);
                }
            }
        });
    }

    /**
     * Holds the row's views, which ButterKnife fills from the inflated item_permission layout
     * through the matching binding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root)
        LinearLayout root;
        @BindView(R.id.switch_root)
        LinearLayout swithcRoot;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.btn_switch)
        TextView switchBtn;
        @BindView(R.id.rule)
        TextView rule;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Full width, content height and vertically centred, because the row was inflated
            // without a parent and has no params of its own.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            root.setLayoutParams(layoutParams);

            // setFlags replaces every paint flag with the underline flag, so the next line turns
            // anti-aliasing back on.
            rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            rule.getPaint().setAntiAlias(true);
        }
    }

    /**
     * Callbacks for the two tappable parts of a row; each receives the item bound to that row.
     */
    public interface PermissionListener{
        void onSwitch(PermissionBean bean);

        void onRule(PermissionBean bean);
    }
}
