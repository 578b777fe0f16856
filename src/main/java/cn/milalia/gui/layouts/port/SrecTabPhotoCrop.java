/*
 * Builds the avatar crop screen: an image area that takes all the height above a fixed button bar,
 * with a bordered frame view centred over the picture. CropImageView holds the bitmap and a
 * quarter-turn angle. Drawing and cropping both go through the same transform, so a crop returns
 * exactly the pixels shown under a rectangle given in view coordinates.
 */
package cn.milalia.gui.layouts.port;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.milalia.core.gui.GuiHelper;

import com.mob.tools.utils.ResHelper;

/**
 * 头像裁剪界面：上方是图片区（图片按比例居中铺满，上面叠一个居中的裁剪框），下方是取消、旋转、裁剪三个按钮。
 * 裁剪框的大小由PhotoCropActivity按图片区的大小算好后设置。
 */
public class SrecTabPhotoCrop extends LinearLayout {
	public CropImageView cropImage;
	public View cropFrame;
	public TextView btnCancel, btnRotate, btnCrop;

	public SrecTabPhotoCrop(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(0xff000000);

		FrameLayout area = new FrameLayout(activity);
		addView(area, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		cropImage = new CropImageView(activity);
		area.addView(cropImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout frameLayer = new LinearLayout(activity);
		// Centre gravity keeps the frame centred once it is resized from the full-size params set
		// below.
		frameLayer.setGravity(Gravity.CENTER);
		area.addView(frameLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		cropFrame = new View(activity);
		GradientDrawable border = new GradientDrawable();
		// Only a 2-scaled white stroke is given, with no fill colour.
		border.setStroke(GuiHelper.scaleDip(2), 0xffffffff);
		cropFrame.setBackgroundDrawable(border);
		frameLayer.addView(cropFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout buttons = new LinearLayout(activity);
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, GuiHelper.scaleDip(100)));
		btnCancel = addButton(buttons, "srec_cancel");
		btnRotate = addButton(buttons, "srec_rotate");
		btnCrop = addButton(buttons, "srec_crop");
	}

	private TextView addButton(LinearLayout parent, String textRes) {
		TextView button = new TextView(parent.getContext());
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xffffffff);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, GuiHelper.scaleDip(36));
		button.setText(ResHelper.getStringRes(parent.getContext(), textRes));
		parent.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	/** 显示要裁剪的图片：按90度旋转，缩放到刚好放进本视图并居中 */
	public static class CropImageView extends View {
		private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private Bitmap bitmap;
		private int degrees;

		public CropImageView(Context context) {
			super(context);
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			degrees = 0;
			invalidate();
		}

		public void rotateRight() {
			// Keeps the angle at 0, 90, 180 or 270; after 270 the next call wraps to 0. setBitmap
			// resets it to 0.
			degrees = (degrees + 90) % 360;
			invalidate();
		}

		/** 图片坐标到本视图坐标的变换 */
		private Matrix imageMatrix() {
			// The bitmap is moved so its centre sits at the origin, then rotated, scaled to fit,
			// and moved to the view centre. Example, a 400x300 bitmap in a 600x800 view: at 0
			// degrees the scale is min(600/400, 800/300) = 1.5, giving 600x450 centred vertically.
			// At 90 degrees the sides swap, the scale is min(600/300, 800/400) = 2, and the image
			// fills 600x800. A non-null bitmap is required.
			Matrix m = new Matrix();
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			m.postTranslate(-bw / 2f, -bh / 2f);
			m.postRotate(degrees);
			boolean turned = degrees % 180 != 0;
			float scale = Math.min(getWidth() / (float) (turned ? bh : bw), getHeight() / (float) (turned ? bw : bh));
			m.postScale(scale, scale);
			m.postTranslate(getWidth() / 2f, getHeight() / 2f);
			return m;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Nothing is drawn until a bitmap is set and the view has a size, because a zero width
			// or height would make the fit scale zero.
			if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
				canvas.drawBitmap(bitmap, imageMatrix(), paint);
			}
		}

		/** 按本视图中的区域裁出所见的图像 */
		public Bitmap getCropedBitmap(Rect rect) {
			// Needs a bitmap already set and a rect with positive width and height, since
			// createBitmap rejects zero sizes. The result depends on the view's current size.
			Bitmap cropped = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cropped);
			// Shifting the canvas by the rect's corner puts that corner at the output's origin, so
			// drawing with the same matrix as onDraw copies what lies inside the rect on screen.
			canvas.translate(-rect.left, -rect.top);
			canvas.drawBitmap(bitmap, imageMatrix(), paint);
			return cropped;
		}
	}
}
