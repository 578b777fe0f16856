/*
 * Shows the networked-binding screen, with pull-to-refresh turned off and one button that opens
 * the message center. On every onResume, the button label is rebuilt from the unread invitation
 * count in UserCache, so a count changed on another screen shows up on return.
 */
package com.evrenor.mistudy.view.bind;

import android.content.Intent;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.cache.UserCache;
import com.evrenor.mistudy.view.base.BaseAppActivity;
import com.evrenor.mistudy.view.my.activity.MyMessageCenterActivity;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshScrollView;

public class BindNetworkedActivity extends BaseAppActivity {

    @BindView(R.id.ptrsv_root)
    PullToRefreshScrollView mRefreshScrollView;

    @BindView(R.id.check_accepted_invitation)
    Button mCheckBtn;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_networked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUnreadInvitation();
    }

    @Override
    protected void initView() {
        setTitleFlag(1);
        setTitleText(R.string.bind_networked);
        // The pull-to-refresh view serves only as a scrolling container, and DISABLED turns off
        // its pull gestures.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.check_accepted_invitation)
    public void onEnterInvitationClick() {
        Intent intent = new Intent(this, MyMessageCenterActivity.class);
        intent.putExtra("position", 1);
        startActivity(intent);
    }

    /**
     * 获取未读邀请信息
     */
    private void getUnreadInvitation() {
        int unReadInvitation = UserCache.getInstance().getUnReadInvitationMessage();
        // normalString is the first seven characters of the cmd_check_invitation text, and
        // substring throws StringIndexOutOfBoundsException if that text is shorter. For example,
        // with 0 unread invitations the label is those seven characters, and with 3 the whole
        // format string is filled with 3.
        String normalString = getString(R.string.cmd_check_invitation).substring(0, 7);
        String unReadString =
                unReadInvitation > 0 ? String.format(getString(R.string.cmd_check_invitation), unReadInvitation) : normalString;
        mCheckBtn.setText(unReadString);
    }
}
