/*
 * Plays a star-upgrade celebration in a full-screen dialog. setCardData stores the after and
 * before package lists. show then builds one row per before-package: the first row uses the
 * layout's head views and the others are inflated into a list and hidden. A fade of the star area
 * starts a chain in which each finished step launches the next: the banner, corner stars and halo
 * animate, then the head row's progress bar fills, its new stars pop one by one, a trophy may
 * appear, and the next row is revealed and animated the same way. Shared counters Position and
 * startsNum track which row is animating and which to reveal, and after three rows the remaining
 * rows are filled and shown at once.
 */
package com.evrenor.mistudy.view.widget.starsdynamic;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.manager.glide.GlideRoundTransform;
import com.evrenor.mistudy.model.bean.BabyPackageBean;
import com.evrenor.mistudy.model.bean.BabyScoreBean;
import com.evrenor.mistudy.view.widget.StarView;
import com.evrenor.mistudy.view.widget.progressbar.NumProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @class StarsDynamicDialog  星星升级执行动效的弹窗
 */

public class StarsDynamicDialog extends Dialog {

	private static final String TAG = StarsDynamicDialog.class.getSimpleName();
	private Context mContext;

	private ImageView mClose;
	private ImageView mHalo;
	private ImageView mUpgradeSuccess;
	private RelativeLayout mStarBackground;
	private RelativeLayout mStarRL;
	private ImageView mStarLeftFirst;
	private ImageView mStartLeftSecond;
	private ImageView mStarRightFirst;
	private ImageView mStartRightSecond;
	private LinearLayout mCardList;

	/**
	 * Holds only the latest animation loaded in startAnimation, so the close button cancels
	 * whichever that is; once the fade has ended, this is the halo rotation.
	 */
	private Animation mAnimation;

	/**
	 * Row holders in display order: index 0 is the head row, and index i is the custom row built
	 * from mOldCardbeans.get(i), matched index for index with mUpgradePackages.
	 */
	private List<ViewHolder> mViewHolders = new ArrayList<>();
	/**
	 * Holds only the inflated custom rows, so the view for row i sits at index i - 1.
	 */
	private List<View> mViewList = new ArrayList<>();

	/**
	 * Copy of mNewCardbeans taken in show; each row's new star count is read from here.
	 */
	private List<BabyPackageBean> mUpgradePackages = new ArrayList<>();


	/**数据集合*/
	private List<BabyPackageBean> mNewCardbeans = new ArrayList<>(); /**升星后整个课本卡包的数据集合*/
	private List<BabyPackageBean> mOldCardbeans = new ArrayList<>(); /**升星前整个课本卡包的数据集合*/


	/**
	 * Index of the row whose star step runs next. It advances once per row, either in the handler
	 * or in startItemAnimation when a row has nothing to fill.
	 */
	private int Position = 0;

	/**
	 * Number of rows already started, which is also the index of the next row to reveal.
	 */
	private int startsNum = 0;	/** 已经展示场景的个数,按个数来计算卡片对象*/

	/**
	 * Row-count thresholds used by showNextItem and showTrophyDynamic for one row, two rows, and
	 * three or more; the last value is also how many rows animate before the rest are shown at
	 * once.
	 */
	private int[] startsItemSum = {1,2,3};


	/** 执行动效可调用的handler*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// This handler is given to each row's progress bar in startItemAnimation, and message
			// 0 runs the star pop for row Position.
			if(msg.what == 0){
				// The bounds check stops a message that arrives after the last row from indexing
				// past the lists, and Position still advances.
				if(Position < mViewHolders.size() && Position < mUpgradePackages.size()) {
					BabyScoreBean babyScoreBean = getScoreBean(mUpgradePackages.get(Position));
					showStarsDynamic(mViewHolders.get(Position), babyScoreBean); //星星动效
				}
				Position ++;
			}
		}
	};

	/**
	 * Views of one row. The head row leaves excessiveLeft and excessiveRight null, since only
	 * custom rows look those side images up.
	 */
	private class ViewHolder{
		RelativeLayout itemRoot;
		RelativeLayout itemView;
		ImageView cardIcon;
		TextView cardTitle;
		ImageView trophy;
		NumProgressBar progress;
		StarView star;
		ImageView excessiveLeft;
		ImageView excessiveRight;
	}

	public StarsDynamicDialog(@NonNull Context context) {
		super(context, R.style.custom_progress_dialog);
		mContext = context;

		setView();
	}

	private void setView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_stars_dynamic_dialog,null);
		setContentView(view);
		initView(view);
	}

	private void initView(View view){
		if(null == view){
			return;
		}
		Window window = getWindow();
		window.getAttributes();
		// The window fills the screen in both directions, and touching outside or pressing back
		// cancels the dialog.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(android.R.style.Animation_Dialog);
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		mStarBackground = (RelativeLayout) view.findViewById(R.id.card_star_dynamic_bg);
		mStarRL = (RelativeLayout) view.findViewById(R.id.card_star_dynamic_rl);
		mHalo = (ImageView) view.findViewById(R.id.halo_iv);
		mUpgradeSuccess = (ImageView) view.findViewById(R.id.upgrade_success_iv);
		mClose = (ImageView) view.findViewById(R.id.close_iv);
		mStarLeftFirst = (ImageView) view.findViewById(R.id.star_left_one);
		mStartLeftSecond = (ImageView) view.findViewById(R.id.star_left_two);
		mStarRightFirst = (ImageView) view.findViewById(R.id.star_right_one);
		mStartRightSecond = (ImageView) view.findViewById(R.id.star_right_two);
		mCardList = (LinearLayout) view.findViewById(R.id.card_rank_list_rl);

		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Only the animation currently held in mAnimation is cancelled here.
				if(mAnimation != null && mAnimation.hasStarted() != false){
					mAnimation.cancel();
				}
			}
		});
	}

	@Override
	public void show() {
		// With no new data, super.show is skipped and the dialog never appears.
		if(null == mNewCardbeans || mNewCardbeans.size() < 1){
			return;
		}

		mUpgradePackages.clear();
		mUpgradePackages.addAll(mNewCardbeans);
		mStarBackground.setVisibility(View.VISIBLE);
		// Rows are built from the old list, so they first show the stars from before the upgrade;
		// initStars also starts the fade before the window appears.
		initStars(mOldCardbeans);
		super.show();
	}

	/**初始化LayoutView*/
	private void initStars(List<BabyPackageBean> mCardbeans){
		// With an empty old list no rows are built and startAnimation is never reached, so nothing
		// animates.
		if(null == mCardbeans || mCardbeans.size() < 1){
			return;
		}
		mViewHolders.clear();
		mViewList.clear();

		// Index 0 fills the head views already in the layout, and every other index inflates a new
		// row, which keeps mViewHolders in list order.
		for(int i = 0; i < mCardbeans.size(); i ++){
			if(i != 0){
				initCustomItem(mCardbeans.get(i));
			}else{
				initHead(mCardbeans.get(i));
			}
		}
		// Custom rows start hidden. showNextItem, or the bulk reveal in showTrophyDynamic, makes
		// them visible later.
		if(null != mViewList && mViewList.size() > 0){
			for(int i =0; i < mViewList.size(); i ++ ){
				mViewList.get(i).setVisibility(View.GONE);
			}
		}
		startAnimation();
	}

	/** 初始 Head Item View*/
	private void initHead(BabyPackageBean packageBean){
		if(null == packageBean){
			return;
		}
		ViewHolder holder = new ViewHolder();
		// Head views are found on the dialog's content view, which exists once setContentView has
		// run in the constructor.
		holder.itemRoot = (RelativeLayout)findViewById(R.id.card_rank_list_head);
		holder.itemView = (RelativeLayout)findViewById(R.id.card_list_head_rl);
		holder.cardIcon = (ImageView)findViewById(R.id.card_list_head_iv);
		holder.cardTitle = (TextView)findViewById(R.id.card_list_head_name);
		holder.progress = (NumProgressBar)findViewById(R.id.card_list_head_progress);
		holder.star = (StarView)findViewById(R.id.card_list_head_star_view);
		holder.trophy = (ImageView)findViewById(R.id.card_list_head_trophy);
		mViewHolders.add(holder);

		initStarsData(holder,packageBean);
	}

	/** 动态增加 Item View*/
	private void initCustomItem(BabyPackageBean packageBean){
		if(null == packageBean){
			return;
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A negative top margin of 6 dp makes each row overlap the one above it slightly.
		layoutParams.topMargin = DisplayUtils.dip2px(mContext,-6.0f);

		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_card_rank_list_item,null);
		view.setLayoutParams(layoutParams);
		if(view != null){
			mCardList.addView(view);
		}
		mViewList.add(view);

		ViewHolder holder = new ViewHolder();
		holder.itemRoot = (RelativeLayout)findViewById(R.id.card_item_root);
		holder.itemView = (RelativeLayout) findViewById(R.id.card_item_rl);
		// From here the views are searched inside the inflated row, so each holder points at its
		// own row's widgets.
		holder.cardIcon = (ImageView) view.findViewById(R.id.card_item_head);
		holder.cardTitle = (TextView)view.findViewById(R.id.card_item_name);
		holder.progress = (NumProgressBar)view.findViewById(R.id.card_item_progress);
		holder.star = (StarView)view.findViewById(R.id.card_item_star_view);
		holder.trophy = (ImageView)view.findViewById(R.id.card_item_trophy);
		holder.excessiveLeft = (ImageView)view.findViewById(R.id.card_rank_list_excessive_left);
		holder.excessiveRight = (ImageView)view.findViewById(R.id.card_rank_list_excessive_right);
		mViewHolders.add(holder);

		initStarsData(holder,packageBean);
	}

	/** StarsLayout内容赋值初始化 */
	private void initStarsData(ViewHolder holder, BabyPackageBean packageBean){

		// Loads the package image with a center crop followed by GlideRoundTransform with 3, and
		// shows default_loading until the image arrives.
		Glide.with(mContext)
				.load(packageBean.getPacketPic())
				.placeholder(R.drawable.default_loading)
				.transform(new CenterCrop(),new GlideRoundTransform(mContext,3))
				.into(holder.cardIcon);

		holder.cardTitle.setText(packageBean.getPacketName());

		// Stars come from the score entry for the package's current level. Without one, the star
		// view is set to level 0 and visibility and progress are left unchanged.
		BabyScoreBean scoreBean = getScoreBean(packageBean);
		if(null == scoreBean){
			holder.star.setLevel(0);
		}else {
			int startCount = scoreBean.getStarCount();
			// Three is the full count: the trophy replaces the star view and its image level is
			// set to 3.
			if (3 == startCount) {
				holder.star.setVisibility(View.GONE);
				holder.trophy.setVisibility(View.VISIBLE);
				holder.trophy.setImageLevel(startCount);
			} else {
				holder.star.setVisibility(View.VISIBLE);
				holder.trophy.setVisibility(View.GONE);
			}

			if(startCount > 0){
				// Integer percent of three stars: 1 gives 33, 2 gives 66 and 3 gives 100, while
				// zero stars leaves the bar untouched.
				holder.progress.setProgress(startCount * 100/3);
			}
			// showStarsDynamic reads this level back as the star the pop animation starts from.
			holder.star.setLevel(startCount);
		}
	}

	/** 开始 Start Item View的动效*/
	private void startAnimation(){
		// Fades in the star area; fill-after keeps the end state instead of snapping back.
		mAnimation = AnimationUtils.loadAnimation(mContext,R.anim.alpha_star_dynamic_effect);

		mAnimation.setFillAfter(true);
		mStarRL.setAnimation(mAnimation);
		mAnimation.start();
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				/**启动标题缩放动画*/
				mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale_upgrade_success);
				mAnimation.setFillAfter(true);
				mUpgradeSuccess.setAnimation(mAnimation);
				mAnimation.start();

				/**启动领星缩放动画*/
				mAnimation = AnimationUtils.loadAnimation(mContext,R.anim.scale_stars_dynamic_effect);
				mStarLeftFirst.setAnimation(mAnimation);
				mStartLeftSecond.setAnimation(mAnimation);
				mStarRightFirst.setAnimation(mAnimation);
				mStartRightSecond.setAnimation(mAnimation);
				mAnimation.start();

				/**初始化旋转动画*/
				mAnimation = AnimationUtils.loadAnimation(mContext,R.anim.rotate_star_dynamic_effect);
				// A linear interpolator keeps the halo turning at a constant speed instead of
				// easing in and out.
				LinearInterpolator lin = new LinearInterpolator();
				mAnimation.setInterpolator(lin);
				mHalo.startAnimation(mAnimation);

				// The row sequence starts while the banner, stars and halo are still animating.
				upgradeStarsLeverl();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}

	/**渐显效果执行完毕后处理逻辑*/
	private void upgradeStarsLeverl(){
		// The new and old lists must have equal length, because the holder built from old package
		// i is animated with new package i; on any mismatch the sequence stops before the head
		// row.
		if(null == mUpgradePackages || mUpgradePackages.size() < 1 || mViewHolders == null || mViewHolders .size() < 1
				|| mUpgradePackages.size() != mViewHolders.size()){
			return;
		}
		// The head row always animates first. startsNum becomes 1 before it, so that the next
		// reveal, which a head row without new stars starts at once, is the first custom row.
		startsNum ++;
		startItemAnimation(mViewHolders.get(0),mUpgradePackages.get(0));
	}

	/**Item的星星或奖杯初始化动效 ,BaseItem && CustomItem*/
	private void startItemAnimation(ViewHolder mHolder,BabyPackageBean mPackage){
		if(null == mHolder || null == mPackage){
			return;
		}
		int itemCurProcess = 0;

		BabyScoreBean scoreBean = getScoreBean(mPackage);
		// With no score entry there is nothing to fill: the row is set to 0 stars, Position is
		// advanced by hand, and showTrophyDynamic moves straight to the next row.
		if(null == scoreBean){ /**初始化对应数据包内容为界面默认值*/
			mHolder.star.setLevel(0);
			Position ++;
			showTrophyDynamic(0, mHolder);
			return;
		}
		int startCount = scoreBean.getStarCount();
		// For a positive count the bar fills and is handed the handler, so the star pop for this
		// row runs through handleMessage.
		if(startCount > 0){
			// Fill target per star count: 1 gives 30, 2 gives 60 and 3 gives 100, while any larger
			// count keeps 0.
			switch (startCount){
				case 1:
					itemCurProcess = 30;
					break;
				case 2:
					itemCurProcess = 60;
					break;
				case 3:
					itemCurProcess = 100;
					break;
				default:
					break;
			}
			/**启动描边填充动画和控制*/
			mHolder.progress.startProgress(itemCurProcess,handler);
		}else{
			// Zero stars skip the fill and pop steps, so Position is advanced here because the
			// handler step will not run for this row.
			Position ++;
			showTrophyDynamic(startCount, mHolder);
		}
	}

	/**单个关卡获取后的星星动效*/
	private void showStarsDynamic(ViewHolder holder, BabyScoreBean scoreBean){

		if(holder == null || scoreBean == null){ /**数据不合法，直接不执行该动效*/
			return;
		}

		// mStarView is refilled for every row with that row's three star images in order, so a
		// star level can index the next star to pop.
		mStarView.clear();

		ImageView star1;
        ImageView star2;
		ImageView star3;

		star1 = (ImageView)holder.star.findViewById(R.id.star1);
		star2 = (ImageView)holder.star.findViewById(R.id.star2);
		star3 = (ImageView)holder.star.findViewById(R.id.star3);

		mStarView.add(star1);
		mStarView.add(star2);
		mStarView.add(star3);

		// The old level is the one initStarsData set from the old data. For example, old 1 and new
		// 3 give a gap of 2: the stars at index 1 and 2 pop in turn and the level rises to 2, then
		// 3.
		mOldLevel = holder.star.getLevel();
		mCurLevel = scoreBean.getStarCount();
		// mOldLevel and mCurLevel are fields read inside the listeners below, so they must keep
		// this row's values until its chain ends; only one row animates at a time.
		int gap = mCurLevel - mOldLevel;

		// With no gain nothing pops, but the trophy step still runs so the sequence continues to
		// the next row.
		if(gap <= 0){ /**数据不合法，直接不执行该动效*/
			showTrophyDynamic(mCurLevel, holder);
			return;
		}

		/**放大->缩小动画状态*/
		final Animation animation_t = AnimationUtils.loadAnimation(mContext,R.anim.scale_stars_level_dynamic_effect);
		/**放大->缩小动画状态：第二颗*/
		final Animation animationSecond_t = AnimationUtils.loadAnimation(mContext,R.anim.scale_stars_level_dynamic_effect);
		/**放大->缩小动画状态：第三颗*/
		final Animation animationThird_t = AnimationUtils.loadAnimation(mContext,R.anim.scale_stars_level_dynamic_effect);

		// Each case pops stars from index mOldLevel upward and raises the level one star per pop,
		// so mOldLevel + gap must stay at most 3. A gap above 3 matches no case, and no further
		// step is started from here.
		switch (gap){
			case 1:
				mStarView.get(mOldLevel).startAnimation(animation_t);
				// The level is raised as the pop starts, so the star shows filled while it scales.
				holder.star.setLevel(mCurLevel);
				/**第一颗球动效执行完毕回调*/
				animation_t.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}
					@Override
					public void onAnimationEnd(Animation animation) {
						showTrophyDynamic(mCurLevel,holder);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				break;
			case 2:
				mStarView.get(mOldLevel).startAnimation(animation_t);
				holder.star.setLevel(mOldLevel + 1);
				/**第一颗球动效执行完毕回调*/
				animation_t.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// The second star pops only after the first has finished.
						mStarView.get(mOldLevel + 1).startAnimation(animationSecond_t);
						holder.star.setLevel(mOldLevel + 2);
						/**第二颗球动效执行完毕回调*/
						animationSecond_t.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}
							@Override
							public void onAnimationEnd(Animation animation) {
								showTrophyDynamic(mCurLevel,holder);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				break;
			// A gap of 3 can only come from an old level of 0, so the pops hit indexes 0, 1 and 2.
			case 3:
				mStarView.get(mOldLevel).startAnimation(animation_t);
				holder.star.setLevel(mOldLevel + 1);
				/**第一颗球动效执行完毕回调*/
				animation_t.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}
					@Override
					public void onAnimationEnd(Animation animation) {
						mStarView.get(mOldLevel + 1).startAnimation(animationSecond_t);
						holder.star.setLevel(mOldLevel + 2);
						/**第二颗球动效执行完毕回调*/
						animationSecond_t.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}
							@Override
							public void onAnimationEnd(Animation animation) {
								mStarView.get(mOldLevel + 2).startAnimation(animationThird_t);
								holder.star.setLevel(mOldLevel + 3);
								/**第三颗球动效执行完毕回调*/
								animationThird_t.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {

									}
									@Override
									public void onAnimationEnd(Animation animation) {
										showTrophyDynamic(mCurLevel,holder);
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
									}
								});
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				break;
			default:
				break;
		}
	}

	/**（星星)单个关卡获取后的奖杯(包)动效*/
	private void showTrophyDynamic(int startCount,ViewHolder holder){
		if(null == holder){
			return;
		}
		// Only a full three-star row gets the trophy, and its scale animation must end before the
		// next row is started.
		if(3 == startCount){ /**包升级效果*/
			holder.star.setVisibility(View.GONE);
			holder.trophy.setVisibility(View.VISIBLE);
			holder.trophy.setImageLevel(startCount);

			/**启动奖杯缩放动画*/
			final Animation animation_t = AnimationUtils.loadAnimation(mContext, R.anim.scale_upgrade_success);
			holder.trophy.startAnimation(animation_t);
			animation_t.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Once three rows have started and rows remain, every remaining row is filled
					// with its new data and all custom rows, including their side images, are
					// shown with no animation. For example, with 5 packages startsNum is 3 after
					// row 2 finishes, so rows 3 and 4 are filled and shown together.
					if(startsItemSum[2] <= startsNum && mUpgradePackages != null && mUpgradePackages.size() > startsNum){ /**显示所有的Item视图，并跳过动态效果*/
						for(int i = startsNum; i < mUpgradePackages.size(); i ++){
							initStarsData(mViewHolders.get(i),mUpgradePackages.get(i));
						}
						for (View view : mViewList) {
							view.setVisibility(View.VISIBLE);
							((RelativeLayout)view.findViewById(R.id.card_item_rl)).setVisibility(View.VISIBLE);
							view.findViewById(R.id.card_rank_list_excessive_left).setVisibility(View.VISIBLE);
							view.findViewById(R.id.card_rank_list_excessive_right).setVisibility(View.VISIBLE);
						}

					}else{
						showNextItem();
					}

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}else{
			// Without a trophy, the same choice between a bulk reveal and the next row is made at
			// once instead of after an animation.
			holder.star.setVisibility(View.VISIBLE);
			holder.trophy.setVisibility(View.GONE);
			if(startsItemSum[2] <= startsNum && mUpgradePackages != null && mUpgradePackages.size() > startsNum){
				for(int i = startsNum; i < mUpgradePackages.size(); i ++){
					initStarsData(mViewHolders.get(i),mUpgradePackages.get(i));
				}
				for (View view : mViewList) {
					view.setVisibility(View.VISIBLE);
					((RelativeLayout)view.findViewById(R.id.card_item_rl)).setVisibility(View.VISIBLE);
					view.findViewById(R.id.card_rank_list_excessive_left).setVisibility(View.VISIBLE);
					view.findViewById(R.id.card_rank_list_excessive_right).setVisibility(View.VISIBLE);
				}

			}else{
				showNextItem();
			}

		}
	}

	/**Item项执行下一个Item视图显示*/
	private void showNextItem(){
		// A single row leaves nothing to reveal, so the sequence ends.
		if(startsItemSum[0] == mUpgradePackages.size()){ /**只有BaseItem一项*/
			return;
		}else if(startsItemSum[1] == mUpgradePackages.size()){ /**只有BaseItem、一项CustomItem*/
			// With two rows there is one custom row; startsNum 2 means it has already been
			// revealed.
			if(startsNum >= startsItemSum[1]){ /**不应该到达的状态，越界情况*/
				return;
			}

			if(null == mViewList || mViewList.size() < 1){ /**没有初始化自定义View实例*/
				return;
			}

			// mViewList leaves out the head row, so the view for row startsNum sits at startsNum -
			// 1.
			View CustomItem = mViewList.get(startsNum - 1);
			CustomItem.setVisibility(View.VISIBLE);
			showExcessiveDynamic(CustomItem, mViewHolders.get(startsNum),
					mUpgradePackages.get(startsNum));
			// The counter moves on once the reveal has started, so it names the next row.
			startsNum ++;

		}else if(startsItemSum[2] <= mUpgradePackages.size()){ /**有BaseItem、两项CustomItem   */
			if(startsNum >= startsItemSum[2]){ /**不应该到达的状态，越界情况*/
				return;
			}
			View CustomItem = mViewList.get(startsNum - 1);
			CustomItem.setVisibility(View.VISIBLE);
			showExcessiveDynamic(CustomItem, mViewHolders.get(startsNum),
					mUpgradePackages.get(startsNum));
			startsNum ++;
		}
	}

	/** 单个自定义Item的超多出现动效*/
	private void showExcessiveDynamic(final View Item, final ViewHolder mHolder, final BabyPackageBean mPackage){
		if(null == Item || null == mHolder || null == mPackage){
			return;
		}

		// Each step loads its own instance so that each can carry its own listener.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_excessive_dynamic_effect);
		final Animation animation_2t = AnimationUtils.loadAnimation(mContext, R.anim.scale_excessive_dynamic_effect);
		final Animation animation_3t = AnimationUtils.loadAnimation(mContext, R.anim.alpha_star_dynamic_effect);

		// The left side image scales in first, then the right one, then the row body fades in, and
		// only then does startItemAnimation run this row's fill and stars, which leads back to
		// showTrophyDynamic.
		mHolder.excessiveLeft.startAnimation(animation);
		mHolder.excessiveLeft.setVisibility(View.VISIBLE);
		/**第一张图动效执行完毕回调*/
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHolder.excessiveRight.startAnimation(animation_2t);
				mHolder.excessiveRight.setVisibility(View.VISIBLE);
				/**第二张图动效执行完毕回调*/
				animation_2t.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						RelativeLayout itemView = (RelativeLayout) Item.findViewById(R.id.card_item_rl);
						itemView.startAnimation(animation_3t);
						itemView.setVisibility(View.VISIBLE);
						/**渐显层动效执行完毕回调*/

						animation_3t.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								startItemAnimation(mHolder,mPackage);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/** 获取当前Star组件对应的数据包*/
	private BabyScoreBean getScoreBean(BabyPackageBean packageBean){
		// Returns the first non-null score entry whose level equals the package's current level,
		// or null when the package, its score list or a match is missing.
		if(null == packageBean){
			return null;
		}
		BabyScoreBean scoreBean = null;
		if(null == packageBean.getScore()){
			return  null;
		}
		for(int i = 0; i < packageBean.getScore().size(); i ++){
			scoreBean = packageBean.getScore().get(i);
			if(null == scoreBean){
				continue;
			}
			if(scoreBean.getLevel() == packageBean.getCurrentLevel()){
				return  scoreBean;
			}
		}
		return  null;
	}

	/**
	 * Both field lists are cleared and then refilled from the arguments, and the call must come
	 * before show because show reads mNewCardbeans.
	 */
	public void setCardData(List<BabyPackageBean> mNewCardbeans,List<BabyPackageBean> mOldCardbeans) {
		this.mNewCardbeans.clear();
		this.mOldCardbeans.clear();
		this.mNewCardbeans.addAll(mNewCardbeans);
		this.mOldCardbeans.addAll(mOldCardbeans);
	}

	/**获取StarView实例用来初始化Starview的动效渐显星星数组集合*/
	private List<ImageView> mStarView = new ArrayList<>();
	/**升级前StarView的等级*/
	private int mOldLevel = 0;
	/**升级后StarView的等级*/
	private int mCurLevel = 0;
}
