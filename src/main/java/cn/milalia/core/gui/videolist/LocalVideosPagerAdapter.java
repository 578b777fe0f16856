/*
 * Shows all local videos as pages of a grid on a pager, with 12 cells per page in 3 rows of 4.
 * reload fetches the list with VideoInfoBase.listAll on a background thread. Back on the UI thread
 * it fills videos, recomputes pageCount and redraws, and page p then binds videos p*12 through
 * p*12+11. Each video's thumbnail is rendered once, saved as id.jpg in the images cache folder and
 * read back on later binds. Each bound video gets this adapter as its update listener, so onUpdate
 * replaces entries with throttled redraws and onRemove drops them and reports the new count. In
 * selection mode, cells show checkboxes backed by selectedVideos.
 */
package cn.milalia.core.gui.videolist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.milalia.core.biz.PlaybackHelper;
import cn.milalia.core.biz.MilaLiaLog;
import cn.milalia.core.biz.VideoInfoBase;
import cn.milalia.core.gui.GuiHelper;
import cn.milalia.core.gui.preview.VideoPreviewActivity;

import com.mob.tools.FakeActivity;
import com.mob.tools.gui.ViewPagerAdapter;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.ResHelper;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for local video recordings
 * Each page shows a grid of 12 {@link SrecLocalVideosItemLand}.
 */
public class LocalVideosPagerAdapter extends ViewPagerAdapter implements VideoInfoBase.OnUpdateListener{

    private Context context;
    private ArrayList<VideoInfoBase> videos;
    private int cellSpacing;
    /**
     * The outer loop in getView builds columnCount (3) horizontal rows of rowCount (4) cells each,
     * so a page holds 12 cells. The fixed 12 per page used when binding depends on this product.
     */
    private final int columnCount = 3, rowCount = 4;
    /**
     * Derived from videos.size() only in updatePageCount. getCount returns it as is, so it lags
     * any list change until that method runs.
     */
    private int pageCount;
    private LocalVideosActivityLand.OnVideosChange onVideosChangeListener;
    private Dialog loadingDialog;

    /**
     * Created lazily. It holds the videos whose checkboxes are ticked and survives rebinding, so
     * ticks are restored when a page is drawn again.
     */
    private ArrayList<VideoInfoBase> selectedVideos;

    /**
     * Used by onUpdate to redraw at most about once every 1200 ms while progress reports stream
     * in.
     */
    private long lastUpdateDelta = 0;
    private long lastUpdateTime = 0;
    private boolean selectionMode = false;

    public LocalVideosPagerAdapter(Context context) {
        super();
        this.context = context;
        this.cellSpacing = GuiHelper.scaleDip(6);
        this.videos = new ArrayList<VideoInfoBase>();
    }

    public void setOnVideosChangeListener(LocalVideosActivityLand.OnVideosChange onVideosChangeListener){
        this.onVideosChangeListener = onVideosChangeListener;
    }

    /**
     * A dialog still showing from an earlier call is dismissed first, so only one is up at a time.
     * videos is cleared at once, so the list stays empty until the worker's result arrives.
     */
    public void reload() {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog =  GuiHelper.createProgressDialog(context);
        loadingDialog.show();

        videos.clear();
        new Thread(){
            public void run() {
                final ArrayList<VideoInfoBase> results = VideoInfoBase.listAll();
                // The list is changed only inside this UI-thread callback, not on the worker, so
                // getView and bindItem never see it half-filled.
                UIHandler.sendEmptyMessage(1, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if(results != null && results.size() > 0){
                            videos.addAll(results);
                        }

                        if(onVideosChangeListener != null){
                            // The listener is skipped when listAll returns null; an empty list
                            // reports 0.
                            if(results != null){
                                onVideosChangeListener.onVideosChange(results.size());
                            }
                        }

                        updatePageCount();

                        invalidate();
                        loadingDialog.dismiss();
                        return false;
                    }
                });
            }
        }.start();
    }

    // calculate how many pages do I need.
    private void updatePageCount(){
        if(videos == null){
            pageCount = 0;
        }
        pageCount = videos.size() / (columnCount * rowCount);
        if(pageCount * (columnCount * rowCount) < videos.size()){
            pageCount += 1;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * A page view is built only when convertView is null. Its 12 cells are stored as its tag, so a
     * recycled page only needs rebinding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemIndex = 0;
        int i, j;
        if (convertView == null) {
            convertView = new LinearLayout(context);
            LinearLayout layout = (LinearLayout) convertView;
            layout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams rowLITemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rowLITemLP.weight = 1;
            LinearLayout.LayoutParams spaceLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellSpacing);
            LinearLayout.LayoutParams cellItemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            cellItemLP.weight = 1;
            LinearLayout.LayoutParams horSpaceLP = new LinearLayout.LayoutParams(cellSpacing, LinearLayout.LayoutParams.MATCH_PARENT);

            SrecLocalVideosItemLand[] itemItems = new SrecLocalVideosItemLand[columnCount * rowCount];
            // Thumbnail size per cell. The width subtracts 3 gaps from the parent width and
            // divides by 4 cells; the height subtracts 2 gaps and divides by 3 rows. A 1000 x 600
            // parent with a 12 px gap gives (1000 - 36) / 4 = 241 by (600 - 24) / 3 = 192.
            int width = (parent.getWidth() - cellSpacing * (rowCount - 1)) / rowCount;
            int height = (parent.getHeight() - cellSpacing * (rowCount - 2)) / columnCount;
            for (i = 0; i < columnCount; ++i) {
                LinearLayout rowView = new LinearLayout(context);
                layout.addView(rowView, rowLITemLP);
                for (j = 0; j < rowCount; ++j) {
                    // Cells are numbered row by row, i * 4 + j, which is the order the binding
                    // loop below relies on.
                    itemIndex = i * rowCount + j;
                    itemItems[itemIndex] = new SrecLocalVideosItemLand(context);
                    itemItems[itemIndex].thumbnail.getLayoutParams().width = width;
                    itemItems[itemIndex].thumbnail.getLayoutParams().height = height;
                    rowView.addView(itemItems[itemIndex], cellItemLP);
                    // Gaps go only between cells and between rows, never after the last one.
                    if (j < rowCount - 1) {
                        View space = new View(context);
                        rowView.addView(space, horSpaceLP);
                    }// end if
                } // end j
                if (i < columnCount - 1) {
                    View space = new View(context);
                    layout.addView(space, spaceLP);
                }// end if
            } // end i
            convertView.setTag(itemItems);
        } // end if

        SrecLocalVideosItemLand[] items = (SrecLocalVideosItemLand[]) convertView.getTag();
        for (i = 0; i < items.length; ++i) {
            // Cell i of a page shows video position * 12 + i, so page 1 covers indices 12 to 23.
            bindItem(position * 12 + i, items[i]);
        }
        return convertView;
    }

    private void bindItem(int index, final SrecLocalVideosItemLand item) {
        // Cells past the end of the list on the last page become INVISIBLE rather than GONE. They
        // keep their space, so the grid stays aligned.
        if (index >= videos.size()) {
            item.setVisibility(View.INVISIBLE);
            return;
        }
        item.setVisibility(View.VISIBLE);

        final VideoInfoBase video = videos.get(index);
        // Registered on every bind, so whichever adapter bound the video last receives its
        // onUpdate and onRemove calls.
        video.setUpdateListener(this);
        // thumbnail
        try {
            Bitmap bitmap;
            String thumbnailPath = getThumbnailPath(video);
            // The first bind of a video renders and saves its thumbnail, and later binds read the
            // saved file. Any failure here is logged, and the cell keeps whatever background it
            // already had.
            if (TextUtils.isEmpty(thumbnailPath)) {
                bitmap = video.getThumbnail(item.thumbnail.getLayoutParams().width);
                bitmap = centerBitmapInView(item.thumbnail, bitmap);
                saveThumbnail(video, bitmap);
            } else {
                bitmap = BitmapHelper.getBitmap(thumbnailPath);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                item.thumbnail.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            } else {
                item.thumbnail.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
        }

        // video size and video duration, skip update UI if video is being uploaded
        try {
            // Size and duration are left untouched while isCancelled() returns true, when the cell
            // shows upload progress instead.
            if (!video.isCancelled()) {

                try {
                    int size = (int) (video.getFileSize() / 1024);
                    if (size < 1) {
                        // A size under 1 KB writes "1 KB" only into an empty field, leaving any
                        // text already there.
                        if (item.sizeText.getText().length() == 0) {
                            item.sizeText.setText("1 KB");
                        }
                    } else if (size < 1024) {
                        item.sizeText.setText(size + " KB");
                    } else {
                        // The MB fraction is one decimal digit of the remainder KB: 1536 KB gives
                        // "1.5 MB".
                        int dig = size % 1024;
                        item.sizeText.setText((size / 1024) + "." + (dig * 10 / 1024) + " MB");
                    }
                } catch (Throwable t) {
                    MilaLiaLog.getLogger().w(t);
                }

                try {
                    // Duration arrives in milliseconds; it is cut to whole seconds and raised to
                    // at least 1. As with the 1 KB case, a 1-second result only fills an empty
                    // field.
                    int duration = (int) (video.getDuration() / 1000);
                    if (duration < 1) {
                        duration = 1;
                    }
                    if (duration == 1) {
                        if (item.durationText.getText().length() == 0) {
                            item.durationText.setText(PlaybackHelper.formatTime(duration));
                        }
                    } else {
                        item.durationText.setText(PlaybackHelper.formatTime(duration));
                    }
                } catch (Throwable t) {
                    MilaLiaLog.getLogger().w(t);
                }
            }
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
        }

        // "Uploaded" mark
        item.uploadedMark.setVisibility(View.VISIBLE);
        // progress bar
        item.progressView.setVisibility(View.INVISIBLE);
        // "Uploaded" percentage
        item.progressText.setVisibility(View.INVISIBLE);

        // click event
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a vid, the detail screen opens with a thumbnail path, and the thumbnail is
                // generated and saved on the spot if no file exists yet; a failure leaves the path
                // null. Without a vid, the preview screen opens and its result goes to
                // handleResult.
                if (video.hasVid()) {
                    LocalVideoDetailActivity activity = new LocalVideoDetailActivity();
                    activity.videoInfo = video;
                    String imagePath = null;
                    try{
                        imagePath = getThumbnailPath(video);
                        if (TextUtils.isEmpty(imagePath)) {
                            Bitmap bitmap = video.getThumbnail(item.thumbnail.getLayoutParams().width);
                            bitmap = centerBitmapInView(item.thumbnail, bitmap);
                            imagePath = saveThumbnail(video, bitmap);
                        }
                    } catch (Throwable t) {
                        MilaLiaLog.getLogger().w(t);
                    }

                    activity.videoTitle = imagePath;

                    activity.show(v.getContext(), null);
                } else {
                    VideoPreviewActivity previewActivity = new VideoPreviewActivity();
                    previewActivity.setVideoInfo(video);
                    previewActivity.showForResult(v.getContext(), null, new FakeActivity(){
                        public void onResult(HashMap<String, Object> data) {
                            handleResult(data, video);
                        }
                    });
                }
            }
        });

        // selection event
        item.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // This listener is installed before the setChecked calls below. A recycled checkbox
            // therefore reports the change against this cell's video, which keeps selectedVideos
            // consistent. The contains check keeps each video in the list only once.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(selectedVideos == null){
                    selectedVideos = new ArrayList<VideoInfoBase>();
                }
                if(isChecked){
                    if(!selectedVideos.contains(video)){
                        selectedVideos.add(video);
                    }
                }else{
                    selectedVideos.remove(video);
                }
            }
        });

        // show checkbox if activity is in selection mode
        if(selectionMode) {
            if(selectedVideos != null && selectedVideos.contains(video)){
                item.selectBox.setChecked(true);
            }else{
                item.selectBox.setChecked(false);
            }
            item.selectBox.setVisibility(View.VISIBLE);
        } else {
            item.selectBox.setVisibility(View.GONE);
        }

        // "Uploaded" percentage text
        final int uploadedRes = ResHelper.getStringRes(context, "srec_uploaded");
        // When isCancelled() returns true, the label shows the percentage. At 100, a callback
        // scheduled through UIHandler replaces it with the uploaded text. A video with a vid shows
        // the uploaded text directly, and any other video hides the label.
        if (video.isCancelled()) {
            item.progressText.setVisibility(View.VISIBLE);
            item.progressText.setText(video.getProgress() + "%");
            if(video.getProgress() == 100){
                UIHandler.sendEmptyMessageAtTime(0, 2 * 1000, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        item.progressText.setText(uploadedRes);
                        return false;
                    }
                });
            }
        } else if (video.hasVid()) {
            item.progressText.setVisibility(View.VISIBLE);
            item.progressText.setText(uploadedRes);
        } else {
            item.progressText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes are seen by the adapter.
     */
    public ArrayList<VideoInfoBase> getSelectedVideos(){
        if(selectedVideos == null){
            selectedVideos = new ArrayList<VideoInfoBase>();
        }
        return selectedVideos;
    }

    /**
     * Only empties the list. Checkboxes already on screen keep their state until their cells are
     * bound again.
     */
    public void clearSelection(){
        if(selectedVideos != null){
            selectedVideos.clear();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 to id.jpg in the images cache folder and returns
     * its absolute path, replacing any earlier file for that id. The file name must match
     * getThumbnailPath, since that is how later binds find it.
     */
    private String saveThumbnail(VideoInfoBase video, Bitmap bitmap) throws IOException {
        String parent = ResHelper.getCachePath(context, "images");
        File thumbnail = new File(parent, video.getId() + ".jpg");
        FileOutputStream fos = new FileOutputStream(thumbnail);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        fos.flush();
        fos.close();
        return thumbnail.getAbsolutePath();
    }

    /**
     * Returns null when no file exists, which callers take as the cue to render a new thumbnail.
     */
    private String getThumbnailPath(VideoInfoBase video) {
        String parent = ResHelper.getCachePath(context, "images");
        File thumbnail = new File(parent, video.getId() + ".jpg");
        if(thumbnail.exists()) {
            return thumbnail.getAbsolutePath();
        }
        return null;
    }

    /**
     * The canvas takes the cell's thumbnail size set in getView. src is drawn at the left edge
     * with a vertical offset of (cell height - source height) / 2, so a taller source is cropped
     * evenly at top and bottom.
     */
    private Bitmap centerBitmapInView(View view, Bitmap src) {
        Bitmap newBitmap = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int srcHeight = src.getHeight();
        canvas.drawBitmap(src,0, (view.getLayoutParams().height - srcHeight) / 2, paint);
        return newBitmap;
    }

    /**
     * Runs when the preview screen returns. The listener is set back to this adapter, and a result
     * containing the deleteOnFinish key, whatever its value, deletes the video.
     */
    private void handleResult(HashMap<String, Object> result, VideoInfoBase video){
        if(video != null)
            video.setUpdateListener(this);
        if(result != null && result.containsKey("deleteOnFinish")){
            if(video != null){
                video.delete();
            }
        }
    }

    /**
     * Matches by id, so a different object for the same record is still found. The entry is
     * removed at once on the calling thread. The page count, the redraw and the listener's new
     * count are posted to the UI thread.
     */
    public void onRemove(final VideoInfoBase target) {
        long targetId = target.getId();
        VideoInfoBase video = null;
        for(VideoInfoBase item : videos){
            if (item.getId() == targetId) {
                video = item;
                break;
            }
        }
        if(video != null){
            videos.remove(video);
            UIHandler.sendEmptyMessage(0, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    updatePageCount();

                    invalidate();

                    if(onVideosChangeListener != null){
                        onVideosChangeListener.onVideosChange(videos.size());
                    }
                    return false;
                }
            });
        }
    }

    public void onUpdate(VideoInfoBase target) {
        Log.e("LocalAdapter", " percent >> " + target.getProgress());
        // Finds target's position by id. An empty list or an unknown id returns without a redraw.
        if(videos == null || videos.size() <= 0){
           return;
        }

        int index = 0;
        for(VideoInfoBase item : videos){
            if(item.getId() == target.getId()){
                break;
            }
            index++;
        }

        if(index >= videos.size()){
            return;
        }

        // Replacing at the same index keeps the video in its grid cell while storing the object
        // that carries the new progress.
        videos.remove(index);
        videos.add(index, target);

        // avoid refreshing the UI too frequently
        lastUpdateDelta = System.currentTimeMillis() - lastUpdateTime;
        if(lastUpdateTime == 0){
            lastUpdateTime = System.currentTimeMillis();
        }
        if(lastUpdateDelta > 1200){
            lastUpdateTime = System.currentTimeMillis();
            updatePageCount();
            invalidate();
        }
    }

    /** show select box for each video item. */
    public void setSelectionMode(boolean selectionMode){
        // Reloads the whole list from storage, so every cell is rebound and its checkbox shown or
        // hidden.
        this.selectionMode = selectionMode;
        reload();
    }
}
