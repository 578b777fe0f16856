/*
 * Shows the details of one package for one baby. initData reads the baby id, package id and level
 * from the intent, and loadServiceData sends them in a QueryBabyPackageDetailRequest. The success
 * callback hands the returned bean to loadPackageInfo, which fills the title, age, answer and
 * swipe counts, types, star rating and card list. Pulling the scroll view down from the top sends
 * the same request again, and both callbacks end the refresh animation for a response from the
 * current task. packageDetailBean is shared state: the success callback writes it and the card
 * listener passes it on to CardDetailActivity.
 */
package com.evrenor.mistudy.view.device.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.QueryBabyPackageDetailRequest;
import com.evrenor.mistudy.controller.network.response.QueryBabyPackageDetailResponse;
import com.evrenor.mistudy.controller.network.task.QueryBabyPackageDetailTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.BabyPackageDetailBean;
import com.evrenor.mistudy.model.bean.BabyScoreBean;
import com.evrenor.mistudy.model.bean.TypeBean;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.device.adapter.MyCardAdapter;
import com.evrenor.mistudy.view.widget.StarView;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

/**
 * 功能：作品包详情页
 */
public class PackageDetailActivity extends BaseAppActivity {

    @BindView(R.id.iv_cup)
    ImageView ivCup;
    @BindView(R.id.tv_swing)
    TextView tvSwing;
    @BindView(R.id.tv_answer)
    TextView tvAnswer;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_not_study)
    TextView tvNoStudy;
    @BindView(R.id.sv_score)
    StarView svScore;
    @BindView(R.id.tv_card_count)
    TextView tvCardCount;
    @BindView(R.id.rv_card)
    InnerRecyclerView rvCard;
    @BindView(R.id.sv_root)
    PullToRefreshScrollView svRoot;
    @BindView(R.id.package_detail_level_name)
    TextView mLevelNameTV;

    @BindString(R.string.device_package_detail_content_title)
    String contentTitle;

    private String mLevelName;

    QueryBabyPackageDetailTask queryBabyPackageDetailTask;
    BabyPackageDetailBean packageDetailBean;
    MyCardAdapter adapter;

    long babyId;
    int packageId;
    int level;

    /**
     * Sends the adapter's position together with the whole last-loaded bean. The adapter's items
     * are that bean's card list, so the position indexes into it.
     */
    private MyCardAdapter.OnCardSelectListener cardSelectListener = new MyCardAdapter.OnCardSelectListener() {
        @Override
        public void cardSelect(int i) {
            Intent intent = new Intent(context, CardDetailActivity.class);
            intent.putExtra("position", i);
            intent.putExtra("package_detail", packageDetailBean);
            startActivity(intent);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_package_detail;
    }

    @Override
    protected void initView() {
        setTitleFlag(5);
        setRightBtnRes(R.drawable.nav_icon_explanation);

        // Allows refreshing only by pulling down from the top, and initListener attaches the
        // handler for it.
        svRoot.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // loadPackageInfo calls setItems on this adapter, so it must exist before the first
        // response is handled.
        adapter = new MyCardAdapter(this, cardSelectListener);
        rvCard.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        rvCard.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        svRoot.setOnRefreshListener(refreshListener);
    }

    @Override
    protected void initData() {
        // A missing extra becomes -1, and loadServiceData sends that value to the server
        // unchanged.
        babyId = getIntent().getLongExtra("baby_id", -1);
        packageId = getIntent().getIntExtra("package_id", -1);
        level = getIntent().getIntExtra("level", -1);
        mLevelName = getIntent().getStringExtra("level_name");

        // The waiting dialog is shown only for this first load; pull-to-refresh reloads call
        // loadServiceData without it.
        showWaitingDlg(true);
        loadServiceData();
    }

    @Override
    public void onTaskSuccess(BaseResponse response) {
        super.onTaskSuccess(response);

        // Once the activity is finishing, the views are left alone.
        if (isFinishing()) {
            return;
        }

        // The check is made against the task stored in queryBabyPackageDetailTask, which
        // loadServiceData replaces on every load.
        if (isTaskMath(queryBabyPackageDetailTask, response)) {
            QueryBabyPackageDetailResponse packageDetailResponse = (QueryBabyPackageDetailResponse) response;
            // Stored even when null. loadPackageInfo then returns without touching the views, but
            // the card listener would pass null on.
            packageDetailBean = packageDetailResponse.getData();
            loadPackageInfo(packageDetailBean);

            // Ends the refresh only after the views are filled; onTaskError ends it for the
            // failing case.
            svRoot.onRefreshComplete();
        }
    }

    @Override
    public void onTaskError(String taskCode, int errorCode, String errorMessage) {
        super.onTaskError(taskCode, errorCode, errorMessage);

        if (isFinishing()) {
            return;
        }

        if (isTaskMath(queryBabyPackageDetailTask, taskCode)) {
            svRoot.onRefreshComplete();
        }
    }


    @Override
    public void onDestroy() {
        // Only delegates; no task is cancelled here.
        super.onDestroy();
    }

    @Override
    public void clickRightBtn(View v) {
        startActivity(new Intent(this, RuleDescriptionActivity.class));
    }

    private void setCardCount(int cardCount) {
        // Formats contentTitle with the count, then greys and shrinks everything from index 4 to
        // the end, leaving the first four characters in the view's style. The formatted text must
        // have at least four characters or setSpan throws.
        SpannableString text = new SpannableString(String.format(contentTitle, cardCount));
        // 0x66000000 is black with alpha 0x66, about 40% opacity.
        text.setSpan(new ForegroundColorSpan(0x66000000), 4, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // false means the size is in pixels, taken from the font10 dimension.
        text.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font10), false), 4, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCardCount.setText(text);
    }

    /**
     * Created with the activity object, so it already exists when initListener registers it.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            loadServiceData();
        }
    };

    private void loadServiceData() {
        // Builds a fresh request from the current fields on each call, so the first load and every
        // refresh ask for the same package.
        QueryBabyPackageDetailRequest request = new QueryBabyPackageDetailRequest();
        request.setBabyId(babyId);
        request.setLevel(level);
        request.setPacketId(packageId);

        // The task is stored before it runs, so the callbacks compare against the newest task.
        queryBabyPackageDetailTask = new QueryBabyPackageDetailTask(request, this);
        queryBabyPackageDetailTask.excute(this);
    }

    private void loadPackageInfo(BabyPackageDetailBean bean) {
        if (bean == null) {
            return;
        }

        // Sets the screen title from the package name. The level name comes from the intent, not
        // from the response.
        setTitleText(bean.getPacketName());
        //设置评级
        mLevelNameTV.setText(mLevelName);
        //适宜年龄
        if (bean.getAge() != null) {
            // The age text is set only when the bean has an age; otherwise the previous text
            // stays.
            tvAge.setText(String.format(getString(R.string.suitable_age), bean.getAge().getName()));
        }
        //答对题数
        String answer = bean.getAnswerRight() + "/" + bean.getAnswerCount();
        // "答对 " is three characters, so the span covers the answer exactly. For example, 3 right
        // out of 5 gives "答对 3/5 道", and indexes 3 to 6 cover "3/5".
        SpannableString answerText = new SpannableString("答对 " + answer + " 道");
        answerText.setSpan(new ForegroundColorSpan(0xFFF28959), 3, 3 + answer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // true means 14 is in density-independent pixels.
        answerText.setSpan(new AbsoluteSizeSpan(14, true), 3, 3 + answer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAnswer.setText(answerText);
        //累积刷卡次数
        String count = String.valueOf(bean.getPlayCount());
        // For example, 12 swipes gives "刷卡 12 次", and the span runs over indexes 3 to 5, the
        // digits "12".
        SpannableString countText = new SpannableString("刷卡 " + count + " 次");
        countText.setSpan(new ForegroundColorSpan(0xFF599FE7), 3, 3 + count.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        countText.setSpan(new AbsoluteSizeSpan(14, true), 3, 3 + count.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSwing.setText(countText);

        //类型
        StringBuilder typeBuilder = new StringBuilder();
        // Null entries and entries with empty names are skipped, and each name gets a trailing
        // space. For example, names "A", null and "B" give "A B ".
        if (!ObjectUtils.isEmpty(bean.getField())) {
            for (TypeBean type : bean.getField()) {
                if (type != null) {
                    if (!TextUtils.isEmpty(type.getName())) {
                        typeBuilder.append(type.getName());
                        typeBuilder.append(" ");
                    }
                }
            }
        }
        // Set even when empty, so a refresh with no types clears the previous text.
        tvType.setText(typeBuilder.toString());

        //评级
        if (!ObjectUtils.isEmpty(bean.getScore())) {
            // A non-empty score list shows the stars and hides the not-studied label; only its
            // first entry is read.
            svScore.setVisibility(View.VISIBLE);
            tvNoStudy.setVisibility(View.GONE);
            BabyScoreBean score = bean.getScore().get(0);
            // This local level shadows the level field that loadServiceData sends in the request.
            int level = 0;
            if (score != null) {
                level = score.getStarCount();
                svScore.setLevel(level);
            } else {
                svScore.setLevel(0);
            }
            // The cup shows image level 3 only when the star count is exactly 3; any other count,
            // including a null first score, gives 0.
            ivCup.setImageLevel(3 == level ? 3 : 0);

        } else {
            // With no scores the cup is reset to level 0 and the not-studied label replaces the
            // stars.
            ivCup.setImageLevel(0);
            svScore.setVisibility(View.GONE);
            tvNoStudy.setVisibility(View.VISIBLE);
        }
        //卡片
        if (bean.getCardList() != null) {
            // With a null card list the count text is not updated, but setItems below still
            // receives the null list.
            setCardCount(bean.getCardList().size());
        }
        adapter.setItems(bean.getCardList());
    }
}
