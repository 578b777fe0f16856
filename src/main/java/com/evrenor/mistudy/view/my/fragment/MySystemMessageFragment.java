package com.evrenor.mistudy.view.my.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renvelia.androidbase.http.BaseResponse;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.network.request.DeleteMessageRequest;
import com.evrenor.mistudy.controller.network.request.QueryMessageInfoRequest;
import com.evrenor.mistudy.controller.network.task.DeleteMessageTask;
import com.evrenor.mistudy.controller.network.task.QueryMessageInfoTask;
import com.evrenor.mistudy.controller.utils.ObjectUtils;
import com.evrenor.mistudy.model.bean.MessageInfoBean;
import com.evrenor.mistudy.model.database.user.MessageInfoDao;
import com.evrenor.mistudy.view.base.BaseAppFragment;
import com.evrenor.mistudy.view.my.adapter.MySystemMessageAdapter;
import com.evrenor.mistudy.view.widget.CustomCommandDialog;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshBase;
import com.evrenor.mistudy.view.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;
import java.util.Random;

public class MySystemMessageFragment extends BaseAppFragment {
    @BindView(R.id.prtlv_message_center)
    PullToRefreshListView prtlvMessageCenter;
    @BindView(R.id.empty_catchphrase_tv)
    TextView mEmptyCatchphrase;

    @BindView(R.id.empty_root)
    FrameLayout mEmptyRoot;

    private MySystemMessageAdapter adapter;
    private QueryMessageInfoTask queryMessageInfoTask;

    private DeleteMessageTask deleteMessageTask;
    private long deleteMsgId = -1;

    private int[] quotes = {
            R.string.catchphrse_one,
            R.string.catchphrse_two,
            R.string.catchphrse_three,
            R.string.catchphrse_four,
            R.string.catchphrse_five,
            R.string.catchphrse_six,
            R.string.catchphrse_seven,
            R.string.catchphrse_eight,
            R.string.catchphrse_nine
    };

    @Override
    protected void initView(View view) {
        prtlvMessageCenter.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        prtlvMessageCenter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null));
        adapter = new MySystemMessageAdapter(getContext(), systemMessageListener);
        prtlvMessageCenter.setAdapter(adapter);
        if (mEmptyCatchphrase != null) {
            Random random = new Random();
            int position = random.nextInt(quotes.length);
            if (position < 0 || position >= quotes.length) {
                return;
            }
            mEmptyCatchphrase.setText(quotes[position]);
        }

        prtlvMessageCenter.setVisibility(View.VISIBLE);
        mEmptyRoot.setVisibility(View.GONE);
    }

    @Override
    protected void initListener(View view) {
        prtlvMessageCenter.setOnRefreshListener(refreshListener2);
    }

    @Override
    protected void initData(View view) {
        loadRemoteData();
    }

    private void queryLocalData() {
        List<MessageInfoBean> list = MessageInfoDao.query();
        if(ObjectUtils.isEmpty(list)) {
            prtlvMessageCenter.setVisibility(View.GONE);
            mEmptyRoot.setVisibility(View.VISIBLE);
        } else {
            prtlvMessageCenter.setVisibility(View.VISIBLE);
            mEmptyRoot.setVisibility(View.GONE);

            adapter.setItems(list);
        }
    }

    private void loadRemoteData() {
        QueryMessageInfoRequest request = new QueryMessageInfoRequest();
        // message type of system messages
        request.setType(3);
        request.setPageNo(0);
        queryMessageInfoTask = new QueryMessageInfoTask(request, this);
        queryMessageInfoTask.excute(getContext());
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            loadRemoteData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    private MySystemMessageAdapter.SystemMessageListener systemMessageListener = new MySystemMessageAdapter.SystemMessageListener() {
        @Override
        public void onDelete(long id) {
            MySystemMessageFragment.this.deleteMsgId = id;
            showCommandDialog();
        }
    };

    @Override
    public void onTaskSuccess(BaseResponse response) {
        if(isTaskMath(queryMessageInfoTask, response)) {
            queryLocalData();
        } else if(isTaskMath(deleteMessageTask, response)) {
            MessageInfoDao.delete(deleteMsgId);
            adapter.removeMessage(deleteMsgId);
        }
        prtlvMessageCenter.onRefreshComplete();
    }

    @Override
    public void onTaskError(String errorCode, int httpCode, String msg) {
        prtlvMessageCenter.onRefreshComplete();
    }

    private void showCommandDialog() {
        CustomCommandDialog customCommandDialog = new CustomCommandDialog(getContext(), new CustomCommandDialog.OnCommandListener() {
            @Override
            public void onCommand(int commandId) {
                MySystemMessageFragment.this.showDeleteConfirmMessageDialog();
            }
        });
        customCommandDialog.setData(new int[] {R.string.cmd_delete});
        customCommandDialog.show();
    }

    private void showDeleteConfirmMessageDialog() {
        CustomMessageDialog dialog = new CustomMessageDialog(getContext(), new CustomMessageDialog.OnDialogClickListener() {
            @Override
            public void onPositive() {
                MySystemMessageFragment.this.deleteMessage();
            }
            @Override
            public void onNegative() {
            }
        });
        dialog.setPositiveText(R.string.cmd_delete);
        dialog.setNegativeText(R.string.cmd_cancel);
        dialog.setMessage("\u786e\u5b9a\u5220\u9664\u8be5\u6d88\u606f\uff1f");
        dialog.show();
    }

    private void deleteMessage() {
        if (this.deleteMsgId < 0) {
            return;
        }
        DeleteMessageRequest request = new DeleteMessageRequest();
        request.setId(deleteMsgId);

        deleteMessageTask = new DeleteMessageTask(request, this);
        deleteMessageTask.excute(getContext());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_center;
    }
}
