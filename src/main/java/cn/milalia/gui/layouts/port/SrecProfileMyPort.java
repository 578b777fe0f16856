/*
 * Builds a portrait profile header: a centred column with avatar and nickname, followed by a
 * local-videos panel that stays GONE until the owner shows it. Each chained assignment stores one
 * view under two field names, so code using either name reaches the same view. Reassigning one of
 * the fields later would not update its twin.
 */
package cn.milalia.gui.layouts.port;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.gui.AsyncImageView;

/**
 * 竖屏用户资料的头部：头像与昵称，下面是本地视频一栏。
 * 两个资料列表适配器用各自的名字读取头像与昵称，同一行里的名字指向同一个视图。
 */
public class SrecProfileMyPort extends LinearLayout {
	public AsyncImageView avatar, ivAvatar;
	public TextView nickname, tvNickname;
	public LinearLayout userPanel, localVideoPanel, localVideoBackground;
	public TextView tvLocalVideos;

	public SrecProfileMyPort(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = GuiHelper.scaleDip(12);

		userPanel = new LinearLayout(context);
		userPanel.setOrientation(VERTICAL);
		userPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		userPanel.setPadding(padding, padding, padding, padding);
		addView(userPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		avatar = ivAvatar = new AsyncImageView(context);
		userPanel.addView(avatar, new LayoutParams(GuiHelper.scaleDip(80), GuiHelper.scaleDip(80)));
		nickname = tvNickname = new TextView(context);
		nickname.setTextColor(0xffffffff);
		nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		// Top padding only, so the nickname sits below the avatar with a gap and gets no extra
		// side inset.
		nickname.setPadding(0, padding, 0, 0);
		userPanel.addView(nickname);

		localVideoPanel = localVideoBackground = new LinearLayout(context);
		localVideoPanel.setBackgroundColor(0xff2b3035);
		localVideoPanel.setPadding(padding, padding, padding, padding);
		localVideoPanel.setVisibility(GONE);
		addView(localVideoPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tvLocalVideos = new TextView(context);
		tvLocalVideos.setTextColor(0xffffffff);
		localVideoPanel.addView(tvLocalVideos);
	}
}
