/*
 * Lists local video records one per row, each with a cached thumbnail, a title, a size and an
 * upload or share button. setVideos stores the list and starts a background thread. For each video
 * the thread renders a fixed-size thumbnail, saves it through BitmapHelper, records the returned
 * path by video id and posts a list refresh to the UI thread. getView binds each row from that
 * path map and the video's state, and registers the adapter as the video's update listener, so
 * onUpdate and onRemove keep the list in step. onClick follows the tags set in getView from a
 * tapped child back to its video, then opens a preview, edits the title, deletes, shares or
 * uploads.
 */
package cn.milalia.core.gui.videolist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.milalia.core.biz.Controller;
import cn.milalia.core.biz.ConfigStore;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.preview.VideoPreviewActivity;

import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for local video records
 */
public class LocalVideosListAdapter extends BaseAdapter implements View.OnClickListener, VideoInfoBase.OnUpdateListener {

    /**
     * Presenter whose view supplies the Context and the title edit panel, and which receives the
     * row count through updateTitle.
     */
    private LocalVideosPortPresenter host;
    private ArrayList<VideoInfoBase> videos;
    /**
     * Saved thumbnail path per video id. The setVideos worker thread fills it, and getView,
     * onClick and onRemove read it. A video with no entry gets a transparent thumbnail background.
     */
    private HashMap<Long, String> thumbnailPaths;
    /**
     * Pixel size of every saved thumbnail, fixed once from dip values in the constructor.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;

    public LocalVideosListAdapter(LocalVideosPortPresenter host) {
        this.host = host;
        thumbnailWidth = GuiHelper.scaleDip(105);
        thumbnailHeight =  GuiHelper.scaleDip(62);
    }

    /**
     * Must run before getView or onRemove, since both read videos and thumbnailPaths without a
     * null check. Each call creates a new path map, so paths saved for an earlier list are no
     * longer looked up.
     */
    public void setVideos(ArrayList<VideoInfoBase> videos) {
        this.videos = videos;
        thumbnailPaths = new HashMap<Long, String>();
        final Dialog dialog =  GuiHelper.createProgressDialog(host.getView().getContext());
        dialog.show();
        // The worker iterates this copy, so onRemove or onUpdate changing videos on the UI thread
        // cannot alter the sequence it walks.
        final ArrayList<VideoInfoBase> snapshot = new ArrayList<VideoInfoBase>(videos);
        new Thread(){
            public void run(){
                for (final VideoInfoBase video : snapshot) {
                    // A failure for one video is logged and the loop moves on, leaving that video
                    // with no saved path.
                    try {
                        Bitmap bitmap = video.getThumbnail(thumbnailWidth);
                        bitmap = fitToThumbnailSize(bitmap);
                        String name = BitmapHelper.saveBitmap(host.getView().getContext(), bitmap);
                        thumbnailPaths.put(video.getId(), name);
                        // Posted once per thumbnail, so rows fill in as each one is ready rather
                        // than all at the end.
                        UIHandler.sendEmptyMessage(0, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                notifyDataSetChanged();
                                return false;
                            }
                        });
                    } catch (Throwable t) {
                        MilaLiaLog.getLogger().w(t);
                    }
                }
                // Posted once after the loop, so the progress dialog stays up until every video
                // has been tried.
                UIHandler.sendEmptyMessage(0, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        }.start();
    }

    @Override
    public void notifyDataSetChanged() {
        if (host != null) {
            host.updateTitle(getCount());
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with the same video after a
        // removal.
        return position;
    }

    public VideoInfoBase getVideo(int position) {
        return videos.get(position);
    }

    /**
     * Matches by id instead of by reference, since target may be a different object for the same
     * record. An unknown id leaves both the list and the path map unchanged.
     */
    public void onRemove(final VideoInfoBase target) {
        long targetId = target.getId();
        // find which video should be deleted from list
        VideoInfoBase video = null;
        for(VideoInfoBase vItem : videos){
            if (vItem.getId() == targetId) {
                video = vItem;
                break;
            }
        }

        if(video != null){
            videos.remove(video);
            thumbnailPaths.remove(targetId);
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps the stored object for target at the same position, keeping the row order. If the id is
     * not in the list, nothing is replaced.
     */
    public void onUpdate(VideoInfoBase target) {
        final VideoInfoBase video = target;
        notifyDataSetChanged();

        int index = 0;
        long targetId = target.getId();
        // find which view of VideoItem should be updated.
        for(index = 0; index < videos.size(); index++){
            if(videos.get(index).getId() == targetId)
                break;
        }
        if (index >= videos.size()) {
            index = -1;
        }

        // the result of this check is not used
        if (ConfigStore.getInstance().getUserId() != null) {
            ConfigStore.getInstance().getUserId().trim().equals("");
        }

        // Replacing at the found index keeps the row where it was; removing and appending would
        // move it to the end.
        if (index != -1) {
            videos.remove(index);
            videos.add(index, video);
            notifyDataSetChanged();
        }
    }

    /**
     * Rows are recycled, so each visibility, text and listener is set again on every call;
     * otherwise a reused row would keep the previous video's state. Each clickable child is tagged
     * with its row, and the row with its video. onClick follows that chain back to the video.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new SrecLocalVideoItemPort(parent.getContext());
        }
        SrecLocalVideoItemPort itemView = (SrecLocalVideoItemPort) convertView;
        final SrecLocalVideoItemPort item = itemView;
        VideoInfoBase video = getVideo(position);
        video.setUpdateListener(this);
        item.setTag(video);

        item.thumbnail.setTag(item);
        item.thumbnail.setOnClickListener(this);

        //update thumbnail caches
        try {
            String bitmapPath = thumbnailPaths.get(video.getId());
            // A row whose thumbnail is not saved yet gets a transparent ColorDrawable. This also
            // clears the bitmap a recycled row was showing.
            if (!TextUtils.isEmpty(bitmapPath)) {
                Bitmap bitmap = BitmapHelper.getBitmap(bitmapPath);
                // setBackground exists only from API 16, so older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    item.thumbnail.setBackground(new BitmapDrawable(parent.getResources(), bitmap));
                } else {
                    item.thumbnail.setBackgroundDrawable(new BitmapDrawable(parent.getResources(), bitmap));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    item.thumbnail.setBackground(new ColorDrawable(0));
                } else {
                    item.thumbnail.setBackgroundDrawable(new ColorDrawable(0));
                }
            }
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
        }

        // video title
        item.titleText.setText(getVideoTitle(video, parent.getContext()));
        item.titleText.setTag(item);
        item.titleText.setOnClickListener(this);

        // uploading or "Uploaded" percentage
        item.progressView.setVisibility(View.INVISIBLE);
        // "Uploaded" percentage text
        item.uploadedText.setVisibility(View.INVISIBLE);
        item.sizeText.setVisibility(View.VISIBLE);

        // checkbox
        item.selectBox.setTag(item);
        item.selectBox.setOnClickListener(this);

        video.setUpdateListener(this);
        // action button
        if (video.isCancelled()) {
            item.actionButton.setVisibility(View.INVISIBLE);
            item.sizeText.setVisibility(View.INVISIBLE);
            // show progress bar
            int p = video.getProgress();
            item.progressView.setVisibility(View.VISIBLE);
            item.progressView.setProgress(p);
            item.progressView.setTag(item);
            item.progressView.setOnClickListener(this);
            item.uploadedText.setVisibility(View.VISIBLE);
        } else {
            item.progressView.setVisibility(View.INVISIBLE);
            item.uploadedText.setVisibility(View.INVISIBLE);
            // show action button
                item.actionButton.setVisibility(View.VISIBLE);
                item.actionButton.setTag(item);
                item.actionButton.setOnClickListener(this);

            item.sizeText.setVisibility(View.VISIBLE);
            try {
                // Integer division turns the byte count into whole KB. Anything under 1024 bytes
                // lands in the size < 1 case and shows as 1 KB, while 500 KB shows as "500 KB".
                int size = (int) (video.getFileSize() / 1024);
                if (size < 1) {
                    item.sizeText.setText("1 KB");
                } else if (size < 1024) {
                    item.sizeText.setText(size + " KB");
                } else {
                    // The digit is truncated, not rounded: 1100 KB gives dig 76, and 760 / 1024 =
                    // 0, so the text is "1.0 MB".
                    int dig = size % 1024;
                    // One decimal digit, as in the pager: 1536 KB shows "1.5 MB".
                    item.sizeText.setText((size / 1024) + "." + (dig * 10 / 1024) + " MB");
                }
            } catch (Throwable t) {
                MilaLiaLog.getLogger().w(t);
            }
        }

        // Runs after the branch above and overrides its button setup for videos that have a vid.
        // The button reads Share when the share module initialises, and the title stops accepting
        // taps for editing.
        if (video.hasVid()) {

            item.uploadedText.setVisibility(View.INVISIBLE);
            item.progressView.setVisibility(View.GONE);

            //show Share Button
                item.actionButton.setVisibility(View.VISIBLE);
                item.actionButton.setTag(item);
                item.actionButton.setOnClickListener(this);

            ResHelper.getStringRes(MobSDK.getContext(), "srec_video_uploaded");
            if(Controller.getInstance().initShareModule()){
                item.actionButton.setEnabled(true);
                int res = ResHelper.getStringRes(MobSDK.getContext(), "srec_share");
                item.actionButton.setText(res);
            }else{
                item.actionButton.setVisibility(View.VISIBLE);
            }
            item.titleText.setEnabled(false);
        } else if (!video.isCancelled()) {  // upload
            item.progressView.setVisibility(View.GONE);
            item.actionButton.setVisibility(View.VISIBLE);
            item.actionButton.setTag(item);
            item.actionButton.setOnClickListener(this);
                int res = ResHelper.getStringRes(MobSDK.getContext(), "srec_upload");
                item.actionButton.setText(res);
            item.titleText.setEnabled(true);
        }

        // Checked last, so it overrides every branch above: without the upload module, the action
        // button is removed from the layout on every row.
        if(!Controller.getInstance().initUploadModule()){
            item.actionButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Draws src at the left edge of a thumbnailWidth by thumbnailHeight canvas, centred
     * vertically. A taller source gets a negative offset and is cropped equally at top and bottom:
     * a 62 px box and an 80 px source give (62 - 80) / 2 = -9. A shorter source leaves transparent
     * bands.
     */
    private Bitmap fitToThumbnailSize(Bitmap src) {
        Bitmap newBitmap = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int srcHeight = src.getHeight();
        canvas.drawBitmap(src,0, (thumbnailHeight - srcHeight) / 2, paint);
        return newBitmap;
    }

    // get video title
    private String getVideoTitle(VideoInfoBase video, Context context) {
        // Falls back from the user text to the video title, then to a string resource, treating
        // whitespace-only values as missing. The last step turns an empty resource into "", so the
        // result is never null.
        String text = video.getText();
        if (text == null || TextUtils.isEmpty(text.trim())) {
            text = video.getTitle();
            if (text == null || TextUtils.isEmpty(text.trim())) {
                int res = ResHelper.getStringRes(context, "srec_share_a_video_clip");
                text = context.getString(res);
                if (text == null || TextUtils.isEmpty(text.trim())) {
                    text = "";
                }
            }
        }
        return text;
    }

    public void onClick(View v) {
        // Every view given this listener was tagged with its row in getView, and the row with its
        // video, so this cast chain holds for each of them.
        SrecLocalVideoItemPort item = (SrecLocalVideoItemPort) v.getTag();
        final VideoInfoBase video = (VideoInfoBase) item.getTag();
        if (v.equals(item.thumbnail)) { // show thumbnail
            if (video.hasVid()) {
                // A video with a vid opens the detail screen, which receives the saved thumbnail
                // path in its videoTitle field. Without a vid, the preview screen opens instead.
                LocalVideoDetailActivity activity = new LocalVideoDetailActivity();
                activity.videoTitle = thumbnailPaths.get(video.getId());
                activity.videoInfo = video;
                activity.show(v.getContext(), null);
            } else {
                VideoPreviewActivity activity = new VideoPreviewActivity();
                activity.setVideoInfo(video);
                activity.show(v.getContext(), null);
            }
        } else if (v.equals(item.titleText)) {// edit video title
            host.getView().editDialog.setVisibility(View.VISIBLE);
            host.getView().titleEdit.setText(item.titleText.getText());
            // The cancel and OK listeners are installed again on every open, so they always act on
            // the video whose title was tapped.
            host.getView().cancelText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    host.getView().editDialog.setVisibility(View.GONE);
                }
            });
            host.getView().okText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String text = host.getView().titleEdit.getText().toString().trim();
                    // A blank entry leaves the stored text unchanged but still closes the panel.
                    if (!TextUtils.isEmpty(text)) {
                        video.setText(text);
                        video.save();
                        notifyDataSetChanged();
                    }
                    DeviceHelper.getInstance(host.getView().getContext()).showSoftInput(host.getView().titleEdit);
                    host.getView().editDialog.setVisibility(View.GONE);
                }
            });
        } else if (v.equals(item.selectBox)) {// delete video
            // The list itself is not changed here; rows leave it only through onRemove.
            video.delete();
        } else if (v.equals(item.actionButton)) {
            if (video.hasVid()) {
                if(Controller.getInstance().initShareModule()){
                    Controller.getInstance().share(video.getText(), video.getMp4Url(),v.getContext(), thumbnailPaths.get(video.getId()));
                }
            } else {
                // setUpdateListener is called again after cancel(), so this adapter is the
                // listener in place when upload starts.
                video.cancel();
                video.setUpdateListener(this);
                Controller.getInstance().upload(video, v.getContext(), false);
            }
        }
    }

}
