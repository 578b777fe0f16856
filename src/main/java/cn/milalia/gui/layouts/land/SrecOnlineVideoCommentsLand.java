/*
 * Shows a landscape comment panel over a video, made of a header with an add-comment link and a
 * close button, a list driven by CommentListAdapter, and a hidden input row with the signed-in
 * user's avatar, a text field and an OK button. setVideoId passes the id to the adapter and keeps
 * it for submitComment, which sends it with the text to MilaLiaApi.commentVideo. Tapping add
 * reveals the input row and keyboard, OK submits and hides the keyboard, and close hides the whole
 * panel together with the input row. A successful post clears the field and puts the returned
 * comment at the top of the list.
 */
package cn.milalia.gui.layouts.land;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build.VERSION;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.milalia.biz.MilaLiaApi;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.gui.components.land.CommentListAdapter;
import cn.milalia.uploader.biz.RequestCallback;

import com.mob.tools.gui.AsyncImageView;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

public class SrecOnlineVideoCommentsLand extends LinearLayout {
	/**
	 * Null until setVideoId is called, and submitComment sends whatever value it holds.
	 */
	private String videoId;
	
	// 添加评论
	private TextView addCommentText;
	// 关闭评论窗口
	private View backButton;
	// 评论列表
	private ListView commentList;
	private CommentListAdapter commentAdapter;
	// 转到发布评论状态
	private LinearLayout inputLayout;
	private EditText inputEdit;
	// 前一次发布评论的时间
	private long lastCommentTime;
	
	public SrecOnlineVideoCommentsLand(Context context) {
		super(context);
		initViews(context);
	}
	
	public SrecOnlineVideoCommentsLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public SrecOnlineVideoCommentsLand(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(final Context context) {
		int padding = GuiHelper.scaleDip(16);
		setPadding(0, padding, 0, 0);
		// ARGB 0xc1000000 is a translucent black, so the video behind stays partly visible.
		setBackgroundColor(0xc1000000);
		setOrientation(LinearLayout.VERTICAL);
		// Attaching a listener makes the panel clickable, so it consumes taps in its own area
		// instead of letting them reach views behind it.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 禁止穿透
			}
		});
		
		// 添加评论和关闭窗口按钮
		LinearLayout handleLayout = new LinearLayout(context);
		addView(handleLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		{
			// 添加评论
			addCommentText = new TextView(context);
			addCommentText.setSingleLine();
			addCommentText.setGravity(Gravity.CENTER_VERTICAL);
			addCommentText.setText(ResHelper.getStringRes(context, "srec_add_comment"));
			addCommentText.setTextColor(0xff187deb);
			addCommentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(17));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.leftMargin = lp.rightMargin = padding;
			// Weight 1 lets the add-comment text take all width left over beside the close button.
			lp.weight = 1;
			handleLayout.addView(addCommentText, lp);
			addCommentText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					inputLayout.setVisibility(View.VISIBLE);
					inputEdit.requestFocus();
					// The field gets focus before the keyboard is shown so the keyboard attaches
					// to inputEdit.
					DeviceHelper.getInstance(v.getContext()).showSoftInput(inputEdit);
				}
			});
			
			// 关闭评论窗口按钮
			backButton = new View(context);
			// If the bitmap fails to load, backButton is never added to the layout, and the panel
			// then has no visible close control.
			try {
				int height = GuiHelper.scaleDip(29);
				Bitmap bm = BitmapHelper.scaleBitmapByHeight(context,
						ResHelper.getBitmapRes(context, "srec_comments_back_land"), height);
				lp = new LinearLayout.LayoutParams(
						bm.getWidth(), bm.getHeight());
				lp.gravity = Gravity.CENTER_VERTICAL;
				lp.rightMargin = padding;
				if (VERSION.SDK_INT >= 16) {
					backButton.setBackground(new BitmapDrawable(getResources(), bm));
				} else {
					backButton.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
				}
				handleLayout.addView(backButton, lp);
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
			}
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The input row is hidden along with the panel, so reopening the panel starts
					// without it.
					SrecOnlineVideoCommentsLand.this.setVisibility(View.GONE);
					inputLayout.setVisibility(View.GONE);
				}
			});
		}
		
		// 评论列表
		commentList = new ListView(context);
		// An empty ColorDrawable removes the item press highlight, and cache colour hint 0 keeps
		// the list from painting a solid colour over the translucent background while scrolling.
		commentList.setSelector(new ColorDrawable());
		commentList.setCacheColorHint(0);
		commentList.setDividerHeight(GuiHelper.scaleDip(1));
		commentList.setDivider(new ColorDrawable(0xff393939));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the list all height left between the header and the input row.
		lp.weight = 1;
		addView(commentList, lp);
		commentAdapter = new CommentListAdapter(getContext());
		commentList.setAdapter(commentAdapter);
		
		
		// 转到输入状态
		inputLayout = new LinearLayout(context);
		inputLayout.setBackgroundColor(0xffffffff);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(47));
		addView(inputLayout, lp);
		inputLayout.setVisibility(View.GONE);
		
		// 用户头像
		AsyncImageView userPhoto = new AsyncImageView(context);
		padding = GuiHelper.scaleDip(37);
		lp = new LinearLayout.LayoutParams(padding, padding);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.leftMargin = GuiHelper.scaleDip(16);
		inputLayout.addView(userPhoto, lp);
		// 执行登录过的用户头像
		HashMap<String, Object> user = ConfigStore.getInstance().getSignInUser();
		userPhoto.setRound(GuiHelper.scaleDip(18));
		int iconId = ResHelper.getBitmapRes(context, "srec_default_user_icon");
		userPhoto.execute((String) user.get("avatar"), iconId);
		
		// 发布内容框
		inputEdit = new EditText(context);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		lp.rightMargin = lp.leftMargin = GuiHelper.scaleDip(11);
		inputEdit.setSingleLine();
		inputEdit.setPadding(0, 0, 0, 0);
		if (VERSION.SDK_INT >= 16) {
			inputEdit.setBackground(new ColorDrawable());
		} else {
			inputEdit.setBackgroundDrawable(new ColorDrawable());
		}
		inputEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		inputEdit.setTextColor(0xff666666);
		inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(16));
		// IME_FLAG_NO_EXTRACT_UI stops the landscape full-screen editor from covering the panel.
		// Submission happens only through the OK button.
		inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		inputLayout.addView(inputEdit, lp);
		
		// 确定按钮
		TextView okButton = new TextView(context);
		okButton.setSingleLine();
		okButton.setGravity(Gravity.CENTER);
		okButton.setBackgroundResource(ResHelper.getBitmapRes(context, "srec_add_comment_back_land"));
		okButton.setText(ResHelper.getStringRes(context, "srec_ok"));
		okButton.setTextColor(0xffffffff);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(17));
		padding = GuiHelper.scaleDip(23);
		okButton.setPadding(padding, 0, padding, 0);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = GuiHelper.scaleDip(16);
		lp.bottomMargin = lp.topMargin = GuiHelper.scaleDip(8);
		inputLayout.addView(okButton, lp);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden after every press, whether or not submitComment accepts
				// the text.
				String content = inputEdit.getText().toString();
				submitComment(content);
				DeviceHelper.getInstance(v.getContext()).hideSoftInput(inputEdit);
			}
		});
	}
	
	public void setVideoId(String videoId) {
		this.videoId = videoId;
		// The adapter receives the same id, keeping the list and new comments tied to one video.
		commentAdapter.setVideoId(videoId);
	}

	private void submitComment(String content) {
		long now = System.currentTimeMillis();
		// Throttle example: a submit at time 10000 sets lastCommentTime, and a second one at 13000
		// gives 3000 < 5000, so it is rejected with the interval toast. The time is recorded
		// before the empty check, so an empty submit also starts a new 5-second window.
		if (now - lastCommentTime < 5000) {
			int resId = ResHelper.getStringRes(getContext(), "srec_min_comment_interval_is_5_sec");
			Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
			return;
		}
		lastCommentTime = now;
		
		// Null or whitespace-only text is rejected with a toast before any request is sent.
		if (content == null || content.trim().length() <= 0) {
			int resId = ResHelper.getStringRes(getContext(), "srec_comment_can_not_be_empty");
			Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
			return;
		}
		
		RequestCallback callback = new RequestCallback() {
			// On success the field is cleared and the server's result map is added at the top of
			// the list.
			public void onSuccess(Object res) {
				inputEdit.setText("");
				commentAdapter.prependItem((HashMap) res);
			}
		};
		// The request failure message comes from this string resource.
		callback.setErrorRes("srec_operation_failed");
		MilaLiaApi.commentVideo(videoId, content, callback);
	}
	
}
