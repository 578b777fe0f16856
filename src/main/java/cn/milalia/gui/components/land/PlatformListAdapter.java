/*
 * Shows one row per sharing platform, with the platform's label and either the bound user name or
 * a prompt to bind, and toggles the binding when a row is tapped. The adapter is itself the click
 * listener. getView tags each row with its Platform, and onClick reads that tag back to either
 * remove the account or start authorization. The authorization listener refreshes the list on
 * success or shows a failure toast. The platform array is supplied from outside, and a null array
 * counts as no rows.
 */
package cn.milalia.gui.components.land;

import static cn.milalia.core.gui.GuiHelper.scaleDip;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.share.ShareSdkHelper.Platform;
import cn.milalia.core.gui.share.ShareSdkHelper.ShareListener;

import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

public class PlatformListAdapter extends BaseAdapter
		implements OnClickListener {
	private Platform[] platforms;

	/**
	 * Only the reference is stored, and rows are built from whatever array is held when the list
	 * next asks.
	 */
	public void setPlatforms(Platform[] platforms) {
		this.platforms = platforms;
	}

	public int getCount() {
		return platforms == null? 0: platforms.length;
	}

	public Platform getPlatform(int position) {
		// A null array gives null, and a position outside the array throws from the array index.
		return platforms == null? null: platforms[position];
	}

	public Object getItem(int position) {
		return getPlatform(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Context ctx = parent.getContext();
		if (convertView == null) {
			// Built only for new rows. The row has 23 dip padding on each side. The platform label
			// is as wide as its text and 68 dip tall. The user text takes the remaining width
			// through weight 1 and is right-aligned. Both texts are 18 dip, set in pixels.
			LinearLayout ll = new LinearLayout(ctx);
			convertView = ll;
			int pdp = scaleDip(23);
			ll.setPadding(pdp, 0, pdp, 0);

			TextView tvPlatform = new TextView(ctx);
			tvPlatform.setTextColor(0xffffffff);
			pdp = scaleDip(18);
			tvPlatform.setTextSize(TypedValue.COMPLEX_UNIT_PX, pdp);
			tvPlatform.setSingleLine();
			tvPlatform.setGravity(Gravity.CENTER_VERTICAL);
			ll.addView(tvPlatform, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, scaleDip(68)));

			TextView tvUser = new TextView(ctx);
			tvUser.setTextColor(0xffffffff);
			tvUser.setTextSize(TypedValue.COMPLEX_UNIT_PX, pdp);
			tvUser.setSingleLine();
			tvUser.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			llp.weight = 1.0f;
			ll.addView(tvUser, llp);
		}

		Platform platf = getPlatform(position);
		LinearLayout ll = (LinearLayout) convertView;
		// Tag and listener are set on every bind because a recycled row may have shown another
		// platform.
		ll.setTag(platf);
		ll.setOnClickListener(this);

		TextView tvPlatform = (TextView) ll.getChildAt(0);
		try {
			// The label resource name is "ssdk_" plus the lowercase platform name, so a platform
			// named "Sample" reads "ssdk_sample". If this fails, the failure is logged and the
			// label keeps its old text.
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("ssdk_");
			strBuf.append(platf.getName().toLowerCase());
			tvPlatform.setText(ResHelper.getStringRes(ctx, strBuf.toString()));
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		TextView tvUser = (TextView) ll.getChildAt(1);
		try {
			// A valid authorization shows the user name stored for the platform, otherwise the
			// bind prompt.
			if (platf.isAuthValid()) {
				tvUser.setText(platf.getDb().getUserName());
			} else {
				tvUser.setText(ResHelper.getStringRes(ctx, "srec_bind_the_platform"));
			}
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		return convertView;
	}

	public void onClick(final View v) {
		try {
			Platform platf = (Platform) v.getTag();
			// Tapping a bound row unbinds it at once and redraws. Tapping an unbound row starts
			// authorization.
			if (platf.isAuthValid()) {
				// 取消授权
				platf.removeAccount();
				notifyDataSetChanged();
			} else {
				// 进行认证
				platf.setPlatformActionListener(new ShareListener() {
					public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
						onAuthComplete(v.getContext(), plat, action, res);
					}
					public void onError(Platform plat, int action, Throwable t) {
						// The base handling runs before the failure toast.
						super.onError(plat, action, t);
						onAuthError(v.getContext(), plat, action, t);
					}
					// Cancelling leaves the list as it is.
					public void onCancel(Platform plat, int action) {
					}
				});
				// The outcome arrives through the listener set just above.
				platf.showUser(null);
			}
		} catch(Throwable t) {
			// Any failure on tap is logged, including a row whose tag is missing or is not a
			// Platform.
			MilaLiaLog.getLogger().w(t);
		}
	}

	private void onAuthComplete(Context ctx, Platform plat, int action, HashMap<String, Object> res) {
		// Redraws so the row switches from the bind prompt to the user name.
		notifyDataSetChanged();
	}

	private void onAuthError(Context ctx, Platform plat, int action, Throwable t) {
		Toast.makeText(ctx, ResHelper.getStringRes(ctx, "srec_operation_failed"), Toast.LENGTH_SHORT).show();
	}

}
