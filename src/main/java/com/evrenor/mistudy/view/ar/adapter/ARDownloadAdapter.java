/*
 * Shows a list of AR resource packs with their download state, using the Aria download library to
 * start, pause, resume or delete each pack. At bind time, each row's status text, size text and
 * buttons come from the Aria DownloadEntity for the item's URL, and the recorded downloaded size
 * in the resource DAO is updated to match that entity. When the device is off Wi-Fi, starting a
 * download first asks for confirmation through one messageDialog field, which the delete prompt
 * also uses, so only one prompt shows at a time. When updateDownTask receives a completed task,
 * the pack is unzipped in an AsyncTask, its row is removed, and the entity is posted on EventBus
 * through a Handler. Icons are loaded with Glide, and the last drawable shown for each URL is kept
 * in an in-memory map.
 */
package com.evrenor.mistudy.view.ar.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.utils.OnDoubleClickUtil;
import com.evrenor.mistudy.R;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.manager.glide.GlideRoundTransform;
import com.evrenor.mistudy.controller.utils.FolderUtils;
import com.evrenor.mistudy.controller.utils.PathUtils;
import com.evrenor.mistudy.controller.utils.ToastUtils;
import com.evrenor.mistudy.model.bean.ARResourceBean;
import com.evrenor.mistudy.model.database.global.ARResourceDao;
import com.evrenor.mistudy.model.event.SyncEvent;
import com.evrenor.mistudy.view.base.BaseAppRecyclerAdapter;
import com.evrenor.mistudy.view.widget.CustomMessageDialog;
import com.evrenor.mistudy.view.widget.CustomProgressButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Items are ARResourceBean rows. context, inflater, items and getItem are not declared here, so
 * they come from BaseAppRecyclerAdapter.
 */
public class ARDownloadAdapter extends BaseAppRecyclerAdapter<ARResourceBean, ARDownloadAdapter.ViewHolder> {
    private static final String TAG = "ARDownloadAdapter";
    /**
     * Icon cache keyed by picture URL. CustomTarget writes to it and onBindViewHolder reads from
     * it. Entries are only ever added, never removed, in this class.
     */
    private Map<String, Drawable> map;
    /**
     * Text placed before the formatted total size when no partial progress is shown.
     */
    private String spaceLabel;
    /**
     * Status texts indexed by state, as initItem uses them: 0 not downloaded, 1 running, 2 stopped
     * or failed, 3 complete, 4 waiting.
     */
    private String[] downloadStatus;
    /**
     * One prompt shared by autoDownload, showDownloadMessageDialog and showDeleteMessageDialog.
     * Every confirm and cancel callback sets it back to null, so the next prompt is built with its
     * own listener.
     */
    private CustomMessageDialog messageDialog;


    public ARDownloadAdapter(Context mContext) {
        super(mContext);
        this.spaceLabel = mContext.getString(R.string.ar_download_manager_size);
        this.downloadStatus = mContext.getResources().getStringArray(R.array.download);
        map = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so the layout parameters on the item's root
        // element are not applied against the RecyclerView.
        View view = inflater.inflate(R.layout.item_ar_download, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // When getItem returns null, the method returns early and the row keeps whatever it showed
        // before.
        final ARResourceBean data = getItem(position);
        if (data == null) {
            return;
        }

        String iconUrl = data.getPicUrlMedium();
        // Both branches below reload the icon from the URL. They differ only in the placeholder
        // shown while Glide works.
        Drawable drawable = map.get(iconUrl);
        if (null == drawable) {
            // No cached drawable yet, so the default loading image is the placeholder. The
            // transforms apply CenterCrop first, then GlideRoundTransform with 3.
            Glide.with(MiStudyApplication.getContext())
                    .load(iconUrl)
                    .placeholder(R.drawable.default_loading)
                    .dontAnimate()
                    .transform(
                            new CenterCrop(),
                            new GlideRoundTransform(context, 3)
                    )
                    .into(new CustomTarget(holder.ivIcon, map, iconUrl));
        } else {
            // The cached drawable is the placeholder, so a recycled row shows the icon it last
            // loaded for this URL instead of flashing the loading image.
            Glide.with(MiStudyApplication.getContext())
                    .load(iconUrl)
                    .placeholder(drawable)
                    .dontAnimate()
                    .transform(
                            new CenterCrop(),
                            new GlideRoundTransform(context, 3)
                    )
                    .into(new CustomTarget(holder.ivIcon, map, iconUrl));
        }
        holder.tvName.setText(data.getTitle());
        // The divider is hidden on the last row only. INVISIBLE keeps its space. With 5 items,
        // position 4 hides it and positions 0 to 3 show it.
        holder.dl.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        // This is null when Aria has no task for the URL, and initItem shows that as not
        // downloaded.
        DownloadEntity entity = Aria.download(context).getDownloadEntity(data.getArUrl());
        initItem(holder, data, entity);

        // Listeners are set again on every bind so they capture this position's holder and bean.
        // OnDoubleClickUtil.confiltClick is called on the tapped view before the action runs.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDoubleClickUtil.confiltClick(v);
                showDeleteMessageDialog(holder, data);
            }
        });

        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDoubleClickUtil.confiltClick(v);
                doClickEvent(holder, data);
            }
        });
    }

    /**
     * Chooses status text, size text and button visibility from the task state. A state the switch
     * does not list leaves both texts empty, and they are written at the end either way.
     */
    private void initItem(ViewHolder holder, ARResourceBean data, DownloadEntity task) {
        if (holder == null) {
            return;
        }

        // 校正下载记录
        checkDownloadedTask(data, task);

        String status = "";
        String space = "";
        // The total pack size is formatted once and reused by every branch.
        String size = FolderUtils.formatSize(data.getArSize());
        if (task == null) { // 任务不存在
            status = downloadStatus[0];
            space = spaceLabel + size;
            holder.btnDownload.setProgress(0);
            holder.btnDownload.setImageResource(R.drawable.icon_download);
            holder.btnDownload.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            switch (task.getState()) { // 任务存在
                case DownloadEntity.STATE_FAIL:
                case DownloadEntity.STATE_STOP: { // 显示已下载进度
                    // This uses the task's current progress, which checkDownloadedTask may have
                    // just written to the database. The bean itself is not refreshed here.
                    // getArSize() must be non-zero or this division throws. For example, 30 MB of
                    // 120 MB gives 25.
                    int progress = (int) ((task.getCurrentProgress() * 100) / data.getArSize());

                    // Stopped or failed shows status index 2 with the percentage and a
                    // downloaded/total size. It keeps the download icon because tapping then
                    // resumes the task in doClickEvent.
                    status = downloadStatus[2] + " " + progress + "%";
                    space = String.format(FolderUtils.formatSize(task.getCurrentProgress()) + "/" + size);
                    holder.btnDownload.setProgress(progress);
                    holder.btnDownload.setImageResource(R.drawable.icon_download);
                    holder.btnDownload.setVisibility(View.VISIBLE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                }
                // These states are shown exactly like a missing task: zero progress, download
                // icon, no delete button.
                case DownloadEntity.STATE_OTHER:
                case DownloadEntity.STATE_PRE:
                case DownloadEntity.STATE_POST_PRE:
                case DownloadEntity.STATE_CANCEL: { // 显示为未下载
                    status = downloadStatus[0];
                    space = spaceLabel + size;
                    holder.btnDownload.setProgress(0);
                    holder.btnDownload.setImageResource(R.drawable.icon_download);
                    holder.btnDownload.setVisibility(View.VISIBLE);
                    holder.btnDelete.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                }
                // Waiting swaps the download button for progressBar. Delete stays visible so the
                // queued task can still be removed.
                case DownloadEntity.STATE_WAIT: { // 等待下载中
                    status = downloadStatus[4] + " 0%";
                    space = spaceLabel + size;
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    break;
                }
                // Complete hides the download button and leaves only delete.
                case DownloadEntity.STATE_COMPLETE: { // 任务完成
                    status = downloadStatus[3];
                    space = spaceLabel + size;
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                }
                case DownloadEntity.STATE_RUNNING: { // 下载中
                    // Same truncating percentage as the stopped case. 90 MB of 120 MB gives 75,
                    // and 1 byte of 3 gives 33 because the long division drops the remainder.
                    int progress = (int) ((task.getCurrentProgress() * 100) / data.getArSize());

                    status = downloadStatus[1] + " " + progress + "%";
                    space = String.format(FolderUtils.formatSize(task.getCurrentProgress()) + "/" + size);
                    holder.btnDownload.setProgress(progress);
                    // The stop icon is shown while running because tapping this button pauses a
                    // running task in doClickEvent.
                    holder.btnDownload.setImageResource(R.drawable.icon_stop);
                    holder.btnDownload.setVisibility(View.VISIBLE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }

        // Both texts are always written, so a recycled row never keeps the previous item's texts.
        holder.tvStatus.setText(status);
        holder.tvSpace.setText(space);
    }

    /**
     * 判断下载记录与下载resource表记录是否一致,若不一致,修复resource表下载记录
     * @param data 下载数据
     */
    private void checkDownloadedTask(ARResourceBean data, DownloadEntity task) {
        // Only repairs the DAO record. It does not change the passed bean, so the rows show the
        // task's progress instead of getDownloadedSize().
        if (data == null || task == null) {
            return;
        }

        // Compares the size stored with the bean against the byte count Aria reports for the same
        // task.
        long resourceDownloaded = data.getDownloadedSize();
        long taskDownloaded = task.getCurrentProgress();
        if (resourceDownloaded != taskDownloaded) {
            // Keyed by the task's URL, not the bean's. The DAO row receives the task's count.
            ARResourceDao.updateDownloadInfo(task.getUrl(), taskDownloaded);
        }
    }

    /**
     * Ignores null input. Any state other than complete just rebinds every row, and each row then
     * reads its task from Aria again.
     */
    public void updateDownTask(ARResourceBean resourceBean, DownloadEntity entity) {
        if (resourceBean == null || entity == null) {
            return;
        }

        if (entity.getState() != DownloadEntity.STATE_COMPLETE) {
            notifyDataSetChanged();
        } else {
            // The success string is a format string with one slot, filled with the resource title.
            String message = String.format(MiStudyApplication.getApplication().getString(R.string.ar_download_manager_download_success), resourceBean.getTitle());
            ToastUtils.showMessage(message);

            // 解压下载的ar资源包
            new UnzipFolderTask(resourceBean, entity).execute();

            // The row is removed right after the unzip task is queued, not after it finishes. The
            // unzip outcome is reported separately through the handler.
            removeItem(entity.getUrl());
            notifyDataSetChanged();
        }
    }

    /**
     * 根据套装名称开启对应AR资源包的下载任务
     * @param imgs 套装名称
     */
    public void autoDownload(String imgs) {
        // imgs is a set name. Nothing happens if it is empty, the network is down, or no item's
        // ArPath matches it.
        if (TextUtils.isEmpty(imgs)) {
            return;
        }

        if (!NetworkKit.isNetworkAvailable(context)) {
            ToastUtils.showMessage(R.string.error_network);
            return;
        }

        final String url = findUrlBySetName(imgs);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The task is read once, before any prompt, so onPositive later chooses between start and
        // resume from this snapshot rather than from Aria's state at the time of the tap.
        final DownloadTaskEntity task = Aria.download(context).getDownloadTask(url);
        if (ConnectivityManager.TYPE_WIFI != NetworkKit.getNetworkType(context)) {
            // Returns silently while any prompt is showing, including a delete prompt.
            if (messageDialog != null && messageDialog.isShowing()) {
                return;
            }

            if (messageDialog == null) {
                messageDialog = new CustomMessageDialog(context, new CustomMessageDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive() {
                        messageDialog = null;

                        // No task yet: a new download starts into the cache path derived from the
                        // URL. An existing task is resumed unless it is already running.
                        if (task == null) {
                            Aria.download(context).load(url)
                                    .setDownloadPath(PathUtils.getDownloadCacheDir(context, url))
                                    .start();
                        } else {
                            if (DownloadEntity.STATE_RUNNING != task.getState()) {
                                Aria.download(context).load(url).resume();
                            }
                        }
                    }

                    @Override
                    public void onNegative() {
                        messageDialog = null;
                    }
                });
            }
            messageDialog.setMessage(R.string.ar_download_manager_wifi_prompt);
            messageDialog.setPositiveText(R.string.cmd_download);
            messageDialog.setNegativeText(R.string.cmd_cancel);
            messageDialog.show();
        } else {
            // On Wi-Fi the same start-or-resume rule runs without asking.
            if (task == null) {
                Aria.download(context).load(url)
                        .setDownloadPath(PathUtils.getDownloadCacheDir(context, url))
                        .start();
            } else {
                if (DownloadEntity.STATE_RUNNING != task.getState()) {
                    Aria.download(context).load(url).resume();
                }
            }
        }
    }

    /**
     * 下载事件
     * @param holder
     * @param data
     */
    private void doClickEvent(final ViewHolder holder, ARResourceBean data) {
        if (holder == null || data == null) {
            return;
        }

        // AR资源地址
        String downloadUrl = data.getArUrl().trim();
        // The trimmed URL is used for the lookup and for every Aria command below. A blank ArUrl
        // does nothing.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        // 网络状态判断
        if (!NetworkKit.isNetworkAvailable(context)) {
            ToastUtils.showMessage(R.string.error_network);
            return;
        }

        // The state is read fresh from Aria at tap time, not taken from what the row currently
        // shows.
        DownloadEntity entity = Aria.download(context).getDownloadEntity(downloadUrl);
        if (entity == null) { // 任务不存在
            startDown(holder, downloadUrl);
        } else { // 任务存在
            int state = entity.getState();
            switch (state) {
                // Tapping a running task pauses it and updates the buttons at once, without
                // waiting for a rebind.
                case DownloadEntity.STATE_RUNNING: { // 下载中，暂停任务
                    Aria.download(context).load(downloadUrl).stop();
                    holder.btnDownload.setImageResource(R.drawable.icon_download);
                    holder.btnDownload.setVisibility(View.VISIBLE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                }
                // Complete only refreshes visibility. No Aria call is made.
                case DownloadEntity.STATE_COMPLETE: { // 任务完成
                    holder.btnDownload.setVisibility(View.GONE);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                }
                // Failed, stopped and cancelled tasks resume. Other states, such as waiting or
                // pre-start states, ignore the tap.
                case DownloadEntity.STATE_FAIL:
                case DownloadEntity.STATE_STOP:
                case DownloadEntity.STATE_CANCEL: { // 恢复任务
                    Aria.download(context).load(downloadUrl).resume();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 开始下载资源包
     * @param holder
     * @param downUrl
     */
    private void startDown(ViewHolder holder, String downUrl) {
        // Repeats the network check made in doClickEvent. Off Wi-Fi it hands off to the
        // confirmation prompt. On Wi-Fi it starts a new task into the URL's cache path directly.
        if (holder == null || TextUtils.isEmpty(downUrl)) {
            return;
        }

        if (!NetworkKit.isNetworkAvailable(context)) {
            ToastUtils.showMessage(R.string.error_network);
            return;
        }

        if (ConnectivityManager.TYPE_WIFI != NetworkKit.getNetworkType(context)) {
            showDownloadMessageDialog(holder, downUrl);
        } else {
            Aria.download(context).load(downUrl)
                    .setDownloadPath(PathUtils.getDownloadCacheDir(context, downUrl))
                    .start();
        }
    }

    /**
     * 从ResourceBean中移除该项
     * @param url 下载url
     */
    public void removeItem(String url) {
        // Removes only the first item whose ArUrl equals url (TextUtils.equals also treats two
        // nulls as equal), then refreshes the whole list.
        for (int i = 0; i < getItemCount(); i++) {
            ARResourceBean item = getItem(i);
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(url, item.getArUrl())) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 从ResourceBean根据url查对应item索引
     * @param url ar资源包下载url
     * @return -1表示未找到url对应的数据项
     */
    public int findItemByUrl(String url) {
        // Linear scan that returns the first matching index. A URL that matches no item gives -1.
        for (int i = 0; i < getItemCount(); i++) {
            ARResourceBean item = getItem(i);
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(url, item.getArUrl())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 从ResourceBean根据套装名称查对应的下载url
     * @param setName 套装名称
     * @return null表示未找到对应的数据项
     */
    public String findUrlBySetName(String setName) {
        // Matches setName against each item's ArPath, not its title, and returns that item's
        // ArUrl. The first match wins.
        for (int i = 0; i < getItemCount(); i++) {
            ARResourceBean item = getItem(i);
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(setName, item.getArPath())) {
                return item.getArUrl();
            }
        }

        return null;
    }

    /**
     * 显示删除操作定义框
     *
     * @param holder
     * @param data
     */
    private void showDeleteMessageDialog(final ViewHolder holder, final ARResourceBean data) {
        // If any prompt is already showing, the method returns without asking.
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }

        if (messageDialog == null) {
            messageDialog = new CustomMessageDialog(context, new CustomMessageDialog.OnDialogClickListener() {
                @Override
                public void onPositive() {
                    messageDialog = null;
                    if (data == null) {
                        return;
                    }

                    // Ends the Aria task for this URL first, then clears the cache location built
                    // from ArPath.
                    Aria.download(context)
                            .load(data.getArUrl())
                            .cancel(true);
                    String downloadDir = PathUtils.getDownloadCacheDir(context, data.getArPath());
                    // The cache path may exist as a folder or as a file, so both checks run. A
                    // folder's contents are deleted through FolderUtils.
                    if (FileUtils.isFolderExist(downloadDir)) {
                        FolderUtils.deleteFolderFile(downloadDir, false);
                    }
                    if (FileUtils.isFileExist(downloadDir)) {
                        FileUtils.deleteFile(downloadDir);
                    }

                    // 删除已下载ar资源包
                    String arResourceDir = PathUtils.getAssetsBundleDir(context) + PathUtils.getFileNameFromUrl(data.getArUrl());
                    // The unpacked pack lives in the assets bundle directory, under the file name
                    // taken from the URL.
                    if (FileUtils.isFileExist(arResourceDir)) {
                        FileUtils.deleteFile(arResourceDir);
                    }
                    // The recorded downloaded size is reset to 0. SyncEvent.AR_RESOURCE then
                    // notifies EventBus subscribers.
                    ARResourceDao.updateDownloadInfo(data.getArUrl(), 0);
                    EventBus.getDefault().post(SyncEvent.AR_RESOURCE);
                    ToastUtils.showMessage(R.string.ar_download_manager_delete_success);

                    // 初始化item状态
                    holder.btnDelete.setVisibility(View.GONE);

                    // Resets progress, icon and both texts to the not-downloaded values that
                    // initItem uses when no task exists.
                    holder.btnDownload.setProgress(0);
                    holder.btnDownload.setImageResource(R.drawable.icon_download);

                    String status = downloadStatus[0];
                    String space = spaceLabel + FolderUtils.formatSize(data.getArSize());
                    holder.tvStatus.setText(status);
                    holder.tvSpace.setText(space);
                }

                @Override
                public void onNegative() {
                    messageDialog = null;
                }
            });
        }
        messageDialog.setMessage(R.string.ar_download_manager_delete_prompt);
        messageDialog.setPositiveText(R.string.cmd_delete);
        messageDialog.setNegativeText(R.string.cmd_cancel);
        messageDialog.show();
    }

    /**
     * 显示下载提示信息弹窗
     *
     * @param holder
     * @param arUrl
     */
    private void showDownloadMessageDialog(final ViewHolder holder, final String arUrl) {
        // Same single-prompt rule as the delete prompt: nothing happens while another prompt is
        // showing.
        if (messageDialog != null && messageDialog.isShowing()) {
            return;
        }

        if (messageDialog == null) {
            messageDialog = new CustomMessageDialog(context, new CustomMessageDialog.OnDialogClickListener() {
                @Override
                public void onPositive() {
                    messageDialog = null;
                    // Confirming starts the download and switches the row to the stop icon with
                    // delete visible before Aria reports any state.
                    Aria.download(context).load(arUrl)
                            .setDownloadPath(PathUtils.getDownloadCacheDir(context, arUrl))
                            .start();

                    holder.btnDownload.setImageResource(R.drawable.icon_stop);
                    holder.btnDelete.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNegative() {
                    messageDialog = null;
                }
            });
        }

        messageDialog.setMessage(R.string.ar_download_manager_wifi_prompt);
        messageDialog.setPositiveText(R.string.cmd_download);
        messageDialog.setNegativeText(R.string.cmd_cancel);
        messageDialog.show();
    }

    /**
     * Fields are package-private because the binding class assigns them directly. ButterKnife.bind
     * in the constructor fills them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_item_head)
        ImageView ivIcon;

        @BindView(R.id.card_item_name)
        TextView tvName;

        @BindView(R.id.tv_status)
        TextView tvStatus;

        @BindView(R.id.tv_space)
        TextView tvSpace;

        @BindView(R.id.btn_download)
        CustomProgressButton btnDownload;

        @BindView(R.id.btn_delete)
        ImageButton btnDelete;

        @BindView(R.id.dl)
        View dl;

        @BindView(R.id.root)
        RelativeLayout root;

        @BindView(R.id.waiting_download_pb)
        ProgressBar progressBar;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 自定义图片加载Target，缓存已加载的图片
     */
    private static class CustomTarget extends DrawableImageViewTarget {
        /**
         * The adapter's own map instance, so every target writes into the same shared cache.
         */
        private Map<String, Drawable> map;
        private String url;

        public CustomTarget(ImageView view, Map<String, Drawable> map, String url) {
            super(view);
            this.map = map;
            this.url = url;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // super displays the resource first, so the view.getDrawable() call below stores the
            // drawable now shown, under the URL given at construction.
            super.onResourceReady(resource, transition);
            if (null == map) {
                return;
            }
            map.put(url, view.getDrawable());
        }
    }

    /**
     * 解压ar资源包异步任务
     */
    private class UnzipFolderTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Archive path derived from the entity's URL, the same path that downloads are started
         * with.
         */
        private String downloadedDir;
        /**
         * Extraction goes to the assets bundle directory, where the delete prompt later looks for
         * the unpacked file.
         */
        private String unzipDir;
        private ARResourceBean resourceBean;
        private DownloadEntity entity;

        public UnzipFolderTask(ARResourceBean resourceBean, DownloadEntity entity) {
            this.resourceBean = resourceBean;
            this.entity = entity;
            this.downloadedDir = PathUtils.getDownloadCacheDir(context, entity.getUrl());
            this.unzipDir = PathUtils.getAssetsBundleDir(MiStudyApplication.getApplication());
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread. The result is the success flag returned by
            // FolderUtils.unzipFolder.
            return FolderUtils.unzipFolder(downloadedDir, unzipDir);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after unzipping. The entity is sent through the handler
            // whether or not unzipping succeeded.
            Message msg = new Message();
            msg.obj = this.entity;
            // On failure the Aria task is cancelled and the recorded size is reset to 0, so the
            // pack counts as not downloaded.
            if (!result) {
                // 解压失败处理
                String message = String.format(context.getString(R.string.ar_resource_unzip_failed), resourceBean.getTitle());
                ToastUtils.showMessage(message);

                // 下载任务取消
                Aria.download(context).load(entity.getUrl()).cancel(true);
                ARResourceDao.updateDownloadInfo(entity.getUrl(), 0);
            }

            handler.sendMessage(msg);
            // The downloaded archive is deleted in both cases, after the message has been queued.
            FileUtils.deleteFile(downloadedDir);
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that builds the
     * adapter. handleMessage posts the entity on EventBus from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadEntity entity = (DownloadEntity) msg.obj;
            EventBus.getDefault().post(entity);
        }
    };
}
