/*
 * Lists the AR resources from ARResourceDao.query(false) and keeps each row in step with its Aria
 * download. The list is reloaded on setup, on SyncEvent.AR_RESOURCE and on any non-null
 * DownloadEntity posted to EventBus. Aria's per-task callbacks, delivered through the generated
 * proxy, all go to updateItem. updateItem matches the task to a row by URL, saves the progress
 * through the DAO and refreshes that row. A "data_set_name" intent extra is handed to the adapter
 * for auto download through a delayed Handler message. Unfinished tasks are stopped when the
 * fragment stops, and after a network change when no network is available.
 */
package com.evrenor.mistudy.view.ar.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.model.bean.ARResourceBean;
import com.evrenor.mistudy.model.database.global.ARResourceDao;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.ar.adapter.ARDownloadAdapter;
import com.evrenor.mistudy.view.base.BaseAppFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AR下载中界面
 */
public class ARDownloadingFragment extends BaseAppFragment {

    @BindView(R.id.rv_ar_downloading)
    InnerRecyclerView rvArDownloading;

    ARDownloadAdapter adapter;
    private final static String TAG = "ARDownloadingFragment";
    LinearLayoutManager layoutManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ar_downloading;
    }

    private Object eventListener = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent onEvent) {
            if (onEvent == SyncEvent.AR_RESOURCE) {
                loadLocalData();
            } else if (SyncEvent.NETWORK_STATE_CHANGED == onEvent) {
                // A network change only triggers a check. stopDownTask itself decides whether the
                // network is gone.
                stopDownTask();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DownloadEntity entity) {
            if (entity == null) {
                return;
            }
            loadLocalData();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * handleMessage runs on that thread.
     */
    private Handler downloadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages handled after isFragmentDestroy is set are dropped, including a pending
            // delayed auto-download.
            if (isFragmentDestroy) {
                return;
            }

            switch (msg.what) {
                // A what of 0 or 1 is accepted and does nothing. Only 2 acts.
                case 0:
                    break;

                case 1:
                    break;

                // 自动下载
                case 2:
                    if (adapter != null) {
                        // For what 2, obj must be a String URL, otherwise this cast throws.
                        // initData puts the intent extra here.
                        String url = (String) msg.obj;
                        adapter.autoDownload(url);
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(eventListener);
        // Pairs with register in initListener, so that Aria callbacks stop reaching updateItem
        // once the view is torn down.
        Aria.download(this).unRegister();
    }

    @Override
    protected void initView(View rootView) {
        adapter = new ARDownloadAdapter(getContext());

        layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        rvArDownloading.setLayoutManager(layoutManager);
        rvArDownloading.setAdapter(adapter);
        // A zero change duration makes the frequent per-row updates from updateItem redraw at
        // once, without a cross-fade.
        rvArDownloading.getItemAnimator().setChangeDuration(0);
    }

    @Override
    protected void initListener(View rootView) {
        EventBus.getDefault().register(eventListener);
        Aria.download(this).register();
    }

    @Override
    protected void initData(View rootView) {
        loadLocalData();

        // 延迟自动下载传入的数据集
        String url = getActivity().getIntent().getStringExtra("data_set_name");
        // If the extra is absent or empty, no auto download is queued.
        if (!TextUtils.isEmpty(url)) {
            Message message = downloadingHandler.obtainMessage();
            message.what = 2;
            message.obj = url;
            downloadingHandler.sendMessageDelayed(message, 500);
        }
    }

    private void loadLocalData() {
        adapter.setItems(ARResourceDao.query(false));
    }

    /**
     * Runs for every Aria state change. Example: a task whose URL sits at row 2 reports 3000000
     * bytes. The DAO row for that URL is set to 3000000, the bean at row 2 is updated, and the row
     * is rewritten and given the entity. A URL that is not in the list gives -1 and is ignored.
     */
    private synchronized void updateItem(DownloadTask task) {
        if (task == null) {
            return;
        }
        int position = adapter.findItemByUrl(task.getDownloadEntity().getUrl());
        if (position < 0) {
            return;
        }

        ARResourceBean bean = adapter.getItem(position);
        DownloadEntity entity = task.getEntity();

        // A cancelled entity, or a null entity, writes no progress to the DAO or the bean. The row
        // is still refreshed below with that entity.
        if (entity != null && DownloadEntity.STATE_CANCEL != entity.getState()) {
            long curSize = entity.getCurrentProgress();
            ARResourceDao.updateDownloadInfo(entity.getUrl(), curSize);
            bean.setDownloadedSize(curSize);
        }

        adapter.setItem(position, bean);
        adapter.updateDownTask(bean, entity);
    }

    /**
     * Queues msgType and bundle to downloadingHandler after 10 ms. Only what 2 has an effect
     * there.
     */
    private void sendDownloadingMessage(int msgType, Object bundle) {
        Message message = downloadingHandler.obtainMessage();
        message.what = msgType;
        message.obj = bundle;
        downloadingHandler.sendMessageDelayed(message, 10);
    }

    /**
     * All ten Aria annotations route their callbacks through the proxy into updateItem, so every
     * state simply refreshes the row from the task.
     */
    @Download.onTaskComplete protected void onTaskComplete(DownloadTask task) {
        updateItem(task);
    }

    @Download.onTaskRunning protected void onTaskRunning(DownloadTask task) {
        updateItem(task);
    }

    @Download.onTaskStop protected void onTaskStop(DownloadTask task) {
        updateItem(task);
    }

    @Download.onTaskFail protected void onTaskFail(DownloadTask task) {
        updateItem(task);
    }

    @Download.onTaskStart protected void onTaskStart(DownloadTask task) {
        updateItem(task);
    }

    @Download.onTaskCancel protected void onTaskCancel(DownloadTask task) {
        updateItem(task);
    }

    @Download.onTaskPre protected void onTaskPre(DownloadTask task) {
        updateItem(task);
    }

    @Download.onTaskResume protected void onTaskResume(DownloadTask task) {
        updateItem(task);
    }

    @Download.onNoSupportBreakPoint protected void onNoSupportBreakPoint(DownloadTask task) {
        updateItem(task);
    }

    @Download.onWait
    protected void onWait(DownloadTask task) {
        updateItem(task);
    }

    /**
     * 滑动到指定位置
     */
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        // Example with visible rows 3 to 8. For n=5, the child at index 2 is the target, and
        // scrolling by its top brings it to the top. For n≤3 or n>8, scrollToPosition only brings
        // the item on screen. The middle branch assumes the child index equals the adapter offset
        // from the first visible row.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Every unfinished Aria task is stopped whenever this fragment stops, including tasks
        // whose rows are not shown. A null or empty list returns early, and null entries are
        // skipped.
        List<DownloadEntity> data = Aria.download(getContext()).getAllNotCompletTask();
        if (data == null || data.size() < 1) {
            return;
        }

        for (DownloadEntity entity : data) {
            if (entity == null) {
                continue;
            }

            Aria.download(getContext()).load(entity.getUrl()).stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second unRegister after the one in onDestroyView.
        Aria.download(this).unRegister();
    }

    private void stopDownTask() {
        List<DownloadEntity> data = Aria.download(getContext()).getAllNotCompletTask();

        if (data == null || data.size() < 1) {
            return;
        }

        // Tasks are stopped only when no network is available. A change that leaves a network up
        // keeps them running.
        if (!NetworkKit.isNetworkAvailable(getContext())) {
            for (DownloadEntity entity : data) {
                if (entity == null) {
                    continue;
                }

                Aria.download(getContext()).load(entity.getUrl()).stop();
            }
        }
    }

}
