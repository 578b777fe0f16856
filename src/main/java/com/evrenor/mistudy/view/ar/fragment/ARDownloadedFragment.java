/*
 * Shows the AR resources returned by ARResourceDao.query(true) in a vertical list, with a line
 * that gives their summed size and the SD card's available space. The list is rebuilt when the
 * view is set up, when an EventBus SyncEvent.AR_RESOURCE arrives, and when any non-null
 * DownloadEntity arrives, always on the main thread. The listener object is registered in
 * initListener and unregistered in onDestroyView. loadLocalData reads adapter and tvSdcardMemory,
 * so it depends on initView and view binding having run first.
 */
package com.evrenor.mistudy.view.ar.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arialyy.aria.core.download.DownloadEntity;
import com.renvelia.androidbase.widget.InnerRecyclerView;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.utils.FolderUtils;
import com.evrenor.mistudy.model.bean.ARResourceBean;
import com.evrenor.mistudy.model.database.global.ARResourceDao;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.ar.activity.ARDownloadManagerActivity;
import com.evrenor.mistudy.view.ar.adapter.ARDownloadAdapter;
import com.evrenor.mistudy.view.base.BaseAppFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AR已下载界面
 */
public class ARDownloadedFragment extends BaseAppFragment {

    @BindView(R.id.tv_sdcard_memory)
    TextView tvSdcardMemory;
    @BindView(R.id.rv_ar_downloaded)
    InnerRecyclerView rvArDownloaded;

    ARDownloadAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ar_downloaded;
    }

    /**
     * The subscriber methods live on this anonymous object, so this object, not the fragment, is
     * what gets registered and unregistered. Both handlers reload the whole list rather than
     * patching one row.
     */
    private Object eventListener = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(SyncEvent onEvent) {
            if (onEvent == SyncEvent.AR_RESOURCE) {
                loadLocalData();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DownloadEntity entity) {
            // A null entity is ignored. Any non-null entity triggers a full reload, whatever its
            // URL or state.
            if (entity == null) {
                return;
            }
            loadLocalData();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with register in initListener. Without it, the bus would keep this inner
        // object and, through it, the fragment, and later events would still reach loadLocalData.
        EventBus.getDefault().unregister(eventListener);
    }

    @Override
    protected void initView(View rootView) {
        adapter = new ARDownloadAdapter(getContext());

        rvArDownloaded.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        rvArDownloaded.setAdapter(adapter);
    }

    @Override
    protected void initListener(View rootView) {
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void initData(View rootView) {
        loadLocalData();
    }

    @OnClick(R.id.btn_more_ar)
    public void onViewClicked() {
        ((ARDownloadManagerActivity) getContext()).switchTab(1);
    }

    private void loadLocalData() {
        // The adapter's whole list is replaced. The total below is read back from the adapter, so
        // it always matches the rows shown.
        adapter.setItems(ARResourceDao.query(true));

        // The sum is kept in a long, and null beans add nothing, so an empty list gives 0.
        // Example: beans of 1048576 and 524288 bytes give 1572864, which is then passed to
        // formatSize.
        long totalBytes = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ARResourceBean bean = adapter.getItem(i);
            if (bean != null) {
                totalBytes += bean.getArSize();
            }
        }

        // The format string takes the formatted total first and the SD card's available size
        // second.
        tvSdcardMemory.setText(String.format(getString(R.string.ar_download_manager_sdcard_memory),
                FolderUtils.formatSize(totalBytes),
                FolderUtils.getSDAvailableSize()));
    }
}
