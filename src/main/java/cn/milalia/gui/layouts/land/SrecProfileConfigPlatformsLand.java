/*
 * Lists the social platforms from ShareSdkHelper in a landscape ListView with 1-dip blue dividers,
 * leaving out any platform the config marks as hidden. The query and filtering run on a background
 * thread started from each constructor, and the finished PlatformListAdapter is attached
 * afterwards. Until then, or if that work throws and is only logged, the list has no adapter.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.share.ShareSdkHelper;
import cn.milalia.core.gui.share.ShareSdkHelper.Platform;
import cn.milalia.gui.components.land.PlatformListAdapter;

import com.mob.tools.utils.UIHandler;

import java.util.HashSet;
import java.util.Vector;

/** 社交平台列表 */
public class SrecProfileConfigPlatformsLand extends ListView {
	public SrecProfileConfigPlatformsLand(Context context) {
		super(context);
		setupList(context);
	}
	
	public SrecProfileConfigPlatformsLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupList(context);
	}
	
	public SrecProfileConfigPlatformsLand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupList(context);
	}
	
	private void setupList(Context context) {
		// 设置列表属性
		setCacheColorHint(0);
		setSelector(new ColorDrawable());
		setDivider(new ColorDrawable(0xff2378d5));
		setDividerHeight(GuiHelper.scaleDip(1));
		int padding = GuiHelper.scaleDip(23);
		setPadding(padding, 0, padding, 0);
		// 异步加载社交平台
		new Thread() {
			public void run() {
				try {
					// 查询可用社交平台列表
					ShareSdkHelper wrapper = new ShareSdkHelper();
					Platform[] platforms = wrapper.getPlatforms();
					// Hidden names arrive as one "="-separated string; for example, "A=B" hides
					// the platforms named A and B. The remaining platforms keep their order, and
					// an empty or null string skips filtering so every platform is shown.
					String hiddenPlatformNames = ConfigStore.getInstance().getPlatformNamesNoShow();
					if (!TextUtils.isEmpty(hiddenPlatformNames)) {
						String[] arr = hiddenPlatformNames.split("=");
						HashSet<String> hashSet = new HashSet<String>();
						for (String s : arr) {
							hashSet.add(s);
						}
						Vector<Platform> pl = new Vector<Platform>();
						for (Platform p : platforms) {
							if (!hashSet.contains(p.getName())) {
								pl.add(p);
							}
						}
						platforms = new Platform[pl.size()];
						for (int i = 0; i < pl.size(); i++) {
							platforms[i] = pl.get(i);
						}
					}
					// 构建展示列表
					final PlatformListAdapter adapter = new PlatformListAdapter();
					adapter.setPlatforms(platforms);
					// A list's adapter is set on the UI thread, so it is posted through UIHandler.
					UIHandler.sendEmptyMessage(0, new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							setAdapter(adapter);
							return false;
						}
					});
				} catch(Throwable t) {
					MilaLiaLog.getLogger().w(t);
				}
			}
		}.start();
	}
	
}
