package cn.milalia.core.gui.videolist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;

/**
 * Builds its whole view tree in code; the public fields give the owner access to the title, share
 * button, action bar and WebView.
 */
public class SrecLocalVideoDetailPort extends RelativeLayout {

	public WebView webView;
	public TextView titleView;
	public TextView shareButton;
	public LinearLayout actionBar;
	/**
	 * Stays null until setUrl stores the page to show.
	 */
	public String url;

	public SrecLocalVideoDetailPort(Context context) {
		super(context);
		initLayout(context);
	}

	public SrecLocalVideoDetailPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public SrecLocalVideoDetailPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	/**
	 * Each of the three constructors calls this, so every instance builds the same tree.
	 */
	private void initLayout(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		//标题栏
		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(47, false)));
		layout.addView(titleBar);
		initTitleBar(titleBar, context);

		//标题栏下面的线条
		View line = new View(context);
		line.setBackgroundColor(0xffbbbbbb);
		LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				GuiHelper.scaleDip(1));
		line.setLayoutParams(llparam);
		layout.addView(line);

		//webview
		WebView webView = new WebView(context);
		// The field, not the local, is what setUrl later loads into.
		this.webView = webView;
		int margin = GuiHelper.scaleDip(10);
		webView.setPadding(margin, margin, margin, margin);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired, and goes to the
		// network only when there is none.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				//如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}

		});
		if (this.url != null) {
			webView.loadUrl(url);
		}
		// The WebView gets MATCH_PARENT height in the vertical column, so it takes the space below
		// the title bar and the divider.
		llparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.addView(webView, llparam);
	}

	public void setUrl(String url) {
		this.url = url;
		// Each URL is logged at error level under the tag "PortDetail".
		Log.e("PortDetail", "url >> " + url);
		if (webView != null) {
			webView.loadUrl(url);
			// The client is set again after loadUrl, with the same in-view link handling as
			// initLayout.
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					//如果不需要其他对点击链接事件的处理返回true，否则返回false
					return true;
				}

			});
		}
	}

	/**
	 * Adds the views to titleBar in order, so the action bar and share button draw on top of the
	 * title.
	 */
	private void initTitleBar(RelativeLayout titleBar, Context context) {
		//标题
		TextView titleView = new TextView(context);
		this.titleView = titleView;
		// The title fills the whole bar and is centred, so it stays centred whatever the side
		// views' widths.
		titleView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleView.setBackgroundColor(0xff3d4a4e);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xffffffff);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(18, false));
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setText("视频详情");
		titleBar.addView(titleView);

		actionBar = new LinearLayout(context);
		actionBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		titleBar.addView(actionBar);

		//返回按钮
		LinearLayout.LayoutParams l4action;
		View back = new View(context);
		// backWid sets the arrow's height and is also the text size of the back and share labels,
		// so all three match.
		int backWid = GuiHelper.scaleDip(17, false);
		// If the arrow bitmap can't be loaded, the failure is logged and the arrow left out, but
		// the back text is still added.
		try {
			Bitmap back_bmp = BitmapHelper.scaleBitmapByHeight(context,
					ResHelper.getBitmapRes(context, "srec_back_arr_blue_base"), backWid);
			LinearLayout.LayoutParams l4action_v = new LinearLayout.LayoutParams(
					back_bmp.getWidth(), back_bmp.getHeight());
			l4action_v.leftMargin = l4action_v.rightMargin = GuiHelper.scaleDip(5, false);
			l4action_v.gravity = Gravity.CENTER_VERTICAL;
			back.setLayoutParams(l4action_v);
			// setBackground exists from API 16, and older versions use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				back.setBackground(new BitmapDrawable(this.getResources(), back_bmp));
			} else {
				back.setBackgroundDrawable(new BitmapDrawable(this.getResources(), back_bmp));
			}
			actionBar.addView(back, l4action_v);
		} catch (Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		TextView backText = new TextView(context);
		backText.setBackgroundColor(0xff3d4a4e);
		backText.setGravity(Gravity.CENTER);
		backText.setText(ResHelper.getStringRes(context, "srec_back"));
		backText.setTextColor(0xff187deb);
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, backWid);
		backText.setTypeface(Typeface.DEFAULT_BOLD);
		l4action = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l4action.gravity = Gravity.CENTER_VERTICAL;
		actionBar.addView(backText, l4action);

		//分享按钮
		shareButton = new TextView(context);
		shareButton.setBackgroundColor(0xff3d4a4e);
		shareButton.setGravity(Gravity.CENTER);
		shareButton.setText(ResHelper.getStringRes(context, "srec_share"));
		shareButton.setTextColor(0xff187deb);
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, backWid);
		shareButton.setTypeface(Typeface.DEFAULT_BOLD);
		int rightMarginSb = GuiHelper.scaleDip(8);
		// The share button sits on titleBar, outside actionBar, pinned to the right and centred
		// vertically.
		LayoutParams shareParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		shareParam.addRule(RelativeLayout.CENTER_VERTICAL);
		shareParam.rightMargin = rightMarginSb;
		titleBar.addView(shareButton, shareParam);
		// The button is removed from layout with GONE when initShareModule returns false.
		if (!Controller.getInstance().initShareModule()) {
			shareButton.setVisibility(View.GONE);
		}
	}

}
