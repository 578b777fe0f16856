/*
 * Represents one locally recorded video as an mp4 in the "videoes" cache folder plus a sibling
 * ".vi" file, both named by the video's numeric id, and keeps its metadata and upload state in a
 * small tagged binary format. initNew reserves an id and file names, save writes every field, and
 * listAll or load rebuild objects by reading the ".vi" files back. Controller's upload proxy
 * writes progress, vid and mp4Url straight into the protected fields and reports through
 * OnUpdateListener, which also hears delete. Frame, thumbnail and duration helpers read the mp4
 * through MediaMetadataRetriever.
 */
package cn.milalia.core.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.ResHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Each record in a ".vi" file has three parts. A tag byte (0 long, 1 string, 2 map, 3 int) comes
 * first, then a field number byte, then the payload. A long takes 8 big-endian bytes and an int
 * takes 4. A string or map takes a 4-byte big-endian length followed by that many UTF-8 bytes,
 * with a map written as JSON.
 */
@SuppressWarnings({"unchecked"})
public class VideoInfoBase {
    // One Hashon is shared by all instances to turn attData into JSON and back.
    private static Hashon hashon = new Hashon();

    private long id;
    private String title;
    private String path;

    private String text;
    private HashMap<String, String> attData;
    private File infoFile;

    // These fields are protected so that Controller's upload proxy in the same package can write
    // them directly. cancelled lives only in memory and is never saved.
    protected int progress;
    protected String videoId;
    protected String uploadUrl;
    protected String vid;
    protected String mp4Url;
    protected OnUpdateListener listener;
    protected boolean cancelled = false;

    private long createAt;

    // Returns only videos whose info file yields an id above 0. A missing cache folder makes list
    // return null, which gives an empty list. An unreadable file is dropped because readFromFile
    // resets id to 0.
    public static ArrayList<VideoInfoBase> listAll() {
        ArrayList<VideoInfoBase> list = new ArrayList<VideoInfoBase>();
        final String cacheFolder = ResHelper.getCachePath(MobSDK.getContext(), "videoes");
        String[] fn = new File(cacheFolder).list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".vi");
            }
        });
        if (fn != null) {
            for (String f : fn) {
                VideoInfoBase v = new VideoInfoBase();
                v.infoFile = new File(cacheFolder, f);
                v.readFromFile();
                if (v.id > 0) {
                    list.add(v);
                }
            }
        }
        return list;
    }

    public String getVid() {
        return this.vid;
    }

    public String getMp4Url() {
        return this.mp4Url;
    }

    // Must run before save on a new object, since it sets path and infoFile. The counter advances
    // until no "<id>.mp4" exists, so an existing recording is never reused. For example, if
    // 600001.mp4 exists, this object gets 600002.
    public void initNew() {
        ConfigStore cs = ConfigStore.getInstance();
        id = cs.nextVideoId();
        final String cacheFolder = ResHelper.getCachePath(MobSDK.getContext(), "videoes");
        File f = new File(cacheFolder, id + ".mp4");
        while (f.exists()) {
            id = cs.nextVideoId();
            f = new File(cacheFolder, id + ".mp4");
        }
        path = new File(cacheFolder, id + ".mp4").getAbsolutePath();
        infoFile = new File(cacheFolder, id + ".vi");
        createAt = System.currentTimeMillis();
    }

    // Needs infoFile from initNew, load or listAll; without it, the call is logged and nothing is
    // written. The whole record is built in memory and written in one go after the old file is
    // deleted. The field numbers here must match the cases in readLong, readString, readMap and
    // readInt.
    public void save() {
        try {
            if (infoFile.exists()) {
                infoFile.delete();
            }
            infoFile.createNewFile();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeLong(out, 0, id);
            writeString(out, 1, path);
            writeLong(out, 2, createAt);
            writeString(out, 3, title);
            writeString(out, 4, text);
            writeMap(out, 5, attData);
            writeString(out, 6, videoId);
            writeInt(out, 7, progress);
            writeString(out, 8, uploadUrl);
            writeString(out, 9, vid);
            writeString(out, 10, mp4Url);
            out.close();
            FileOutputStream fos = new FileOutputStream(infoFile);
            byte[] data = out.toByteArray();
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // A ".vi" path is read directly and returned even if reading failed, leaving id 0. An ".mp4"
    // path is matched by a linear scan of listAll and gives null when no entry has exactly that
    // path. Any other suffix gives null, as does an exception such as one from a null path.
    public static VideoInfoBase load(String path) {
        VideoInfoBase vi = null;
        try {
            if (path.endsWith(".vi")) {
                vi = new VideoInfoBase();
                vi.infoFile = new File(path);
                vi.readFromFile();
            } else if (path.endsWith(".mp4")) {
                for (VideoInfoBase v : listAll()) {
                    if (v.getPath().equals(path)) {
                        return v;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return vi;
    }

    // Writes the high byte first. For example, 600002 becomes 00 00 00 00 00 09 27 C2.
    private void writeLong(OutputStream out, int field, long v) throws IOException {
        final int TAG = 0;
        byte[] data = new byte[8];
        data[0] = (byte) (v >>> 56);
        data[1] = (byte) (v >>> 48);
        data[2] = (byte) (v >>> 40);
        data[3] = (byte) (v >>> 32);
        data[4] = (byte) (v >>> 24);
        data[5] = (byte) (v >>> 16);
        data[6] = (byte) (v >>> 8);
        data[7] = (byte) (v >>> 0);
        out.write(TAG);
        out.write(field);
        out.write(data);
    }

    // Null and an empty string both get length 0, and readString skips length 0, so both reload as
    // null. For example, title "abc" is written as 01 03 00 00 00 03 followed by its three bytes.
    private void writeString(OutputStream out, int field, String s) throws IOException {
        final int TAG = 1;
        out.write(TAG);
        out.write(field);
        if (s == null) {
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
        } else {
            byte[] data = s.getBytes("utf-8");
            out.write((data.length >>> 24) & 0xff);
            out.write((data.length >>> 16) & 0xff);
            out.write((data.length >>> 8) & 0xff);
            out.write((data.length >>> 0) & 0xff);
            out.write(data);
        }
    }

    // Copies into a HashMap<String, Object> before converting it to JSON. A null map is written
    // with length 0 and stays null on reload.
    private void writeMap(OutputStream out, int field, HashMap<String, ?> map) throws IOException {
        final int TAG = 2;
        out.write(TAG);
        out.write(field);
        if (map == null) {
            out.write(0);
            out.write(0);
            out.write(0);
            out.write(0);
        } else {
            HashMap<String, Object> m = new HashMap<String, Object>();
            m.putAll(map);
            byte[] data = hashon.fromHashMap(m).getBytes("utf-8");
            out.write((data.length >>> 24) & 0xff);
            out.write((data.length >>> 16) & 0xff);
            out.write((data.length >>> 8) & 0xff);
            out.write((data.length >>> 0) & 0xff);
            out.write(data);
        }
    }

    private void writeInt(OutputStream out, int field, int v) throws IOException {
        final int TAG = 3;

        out.write(TAG);
        out.write(field);

        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write((v >>> 0) & 0xff);
    }

    // Reads the whole file into memory, then dispatches each record by its tag byte until the
    // stream ends. A missing file leaves every field unchanged. Any exception is logged and resets
    // id to 0, which listAll treats as an invalid entry.
    private void readFromFile() {
        try {
            if (!infoFile.exists()) {
                return;
            }
            FileInputStream fis = new FileInputStream(infoFile);
            byte[] data = new byte[fis.available()];
            fis.read(data);
            fis.close();

            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            int tag = bis.read();
            while (tag != -1) {
                switch (tag) {
                    case 0: {
                        readLong(bis);
                    }
                    break;
                    case 1: {
                        readString(bis);
                    }
                    break;
                    case 2: {
                        readMap(bis);
                    }
                    break;
                    case 3: {
                        readInt(bis);
                    }
                    break;
                }
                tag = bis.read();
            }
            bis.close();
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
            id = 0;
        }
    }

    // Only field 0 (id) and field 2 (createAt) are kept. The bytes of any other field number are
    // consumed and dropped.
    private void readLong(InputStream in) throws IOException {
        int field = in.read();
        byte[] data = new byte[8];
        in.read(data);
        long v = (((long) data[0] << 56) + ((long) (data[1] & 255) << 48)
                + ((long) (data[2] & 255) << 40) + ((long) (data[3] & 255) << 32)
                + ((long) (data[4] & 255) << 24) + ((data[5] & 255) << 16)
                + ((data[6] & 255) << 8) + ((data[7] & 255) << 0));
        switch (field) {
            case 0: {
                id = v;
            }
            break;
            case 2: {
                createAt = v;
            }
            break;
        }
    }

    private void readString(InputStream in) throws IOException {
        int field = in.read();
        // Rebuilds the big-endian length. A length of 0 means null was written, and the field is
        // left as it was.
        int len = (in.read() << 24) + (in.read() << 16) + (in.read() << 8) + (in.read() << 0);
        if (len <= 0) {
            return;
        }
        byte[] data = new byte[len];
        in.read(data);
        String value = new String(data, "utf-8");

        switch (field) {
            case 1: {
                path = value;
            }
            break;
            case 3: {
                title = value;
            }
            break;
            case 4: {
                text = value;
            }
            break;
            case 6: {
                videoId = value;
            }
            break;
            case 8: {
                uploadUrl = value;
            }
            break;
            case 9: {
                vid = value;
            }
            break;
            case 10: {
                mp4Url = value;
            }
            break;
        }
    }

    // Only string values reach attData. For example, JSON {"k":"v","n":1} gives attData {k=v}.
    // Other field numbers are read and ignored.
    private void readMap(InputStream in) throws IOException {
        int field = in.read();
        int len = (in.read() << 24) + (in.read() << 16) + (in.read() << 8) + (in.read() << 0);
        if (len <= 0) {
            return;
        }
        byte[] data = new byte[len];
        in.read(data);
        String value = new String(data, "utf-8");
        HashMap<String, Object> m = hashon.fromJson(value);
        switch (field) {
            case 5: {
                attData = new HashMap<String, String>();
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    if (e.getValue() instanceof String) {
                        attData.put(e.getKey(), (String) e.getValue());
                    }
                }
            }
            break;
        }
    }

    // Builds the value the same way readString builds its length. Only field 7 sets progress.
    private void readInt(InputStream in) throws IOException {
        int field = in.read();

        int progress = (in.read() << 24) + (in.read() << 16) + (in.read() << 8) + (in.read() << 0);
        switch (field) {
            case 7: {
                this.progress = progress;
            }
            break;
        }
    }

    // Builds JSON from most fields, leaving out title and mp4Url.
    @Override
    public String toString() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("path", path);
        map.put("createAt", createAt);
        map.put("text", text);
        map.put("attData", attData);
        map.put("videoId", videoId);
        map.put("progress", progress);
        map.put("uploadUrl", uploadUrl);
        map.put("vid", vid);

        return hashon.fromHashMap(map);
    }

    // Makes a shallow copy: the attData map and the infoFile object are shared with the target.
    // listener and cancelled are not copied.
    public void copyTo(VideoInfoBase vi) {
        vi.id = id;
        vi.path = path;
        vi.infoFile = infoFile;
        vi.createAt = createAt;
        vi.title = title;
        vi.text = text;
        vi.attData = attData;
        vi.videoId = videoId;
        vi.progress = progress;
        vi.uploadUrl = uploadUrl;
        vi.vid = vid;
        vi.mp4Url = mp4Url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    // Returns false for null or empty; any non-empty vid counts as present.
    public boolean hasVid() {
        if (vid == null || vid.equals("") || vid.length() < 1) {
            return false;
        } else {
            return true;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setAttData(HashMap<String, String> attData) {
        this.attData = attData;
    }

    public long getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public long getCreateAt() {
        return createAt;
    }

    public HashMap<String, String> getAttData() {
        return attData;
    }

    // Always writes the same "thumb.jpg" in the image cache, so each call overwrites the previous
    // thumbnail. Uses JPEG quality 60 and returns the absolute path.
    public String saveThumbnail(int maxSize) throws IOException {
        Context context = MobSDK.getContext();
        String folder = ResHelper.getImageCachePath(context);
        File f = new File(folder, "thumb.jpg");
        FileOutputStream fos = new FileOutputStream(f);
        Bitmap bm = getThumbnail(maxSize);
        bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        fos.flush();
        fos.close();
        return f.getAbsolutePath();
    }

    // Sets the width to maxSize and keeps the aspect ratio. For example, a 1280x720 frame with
    // maxSize 320 gives 320x180. The height uses integer division, so it rounds down.
    public android.graphics.Bitmap getThumbnail(int maxSize) {
        Bitmap b = getCoverFrame();
        int width = b.getWidth();
        int height = b.getHeight();
        int newWidth = maxSize;
        int newHeight = newWidth * height / width;
        int[] smallSize = BitmapHelper.fixRect(new int[] { width, height }, new int[] { newWidth, newHeight });
        b = BitmapHelper.roundBitmap(b, smallSize[0], smallSize[1], 0, 0, 0, 0);
        return b;
    }

    public android.graphics.Bitmap getCoverFrame() {
        return getFrameAt(0.3f);
    }

    // pos is a fraction of the duration. The metadata duration is in milliseconds and
    // getFrameAtTime takes microseconds, hence the factor 1000. For example, a 10,000 ms clip at
    // the cover position 0.3 asks for 3,000,000 µs. The retriever is always released, but errors
    // from setDataSource reach the caller.
    public android.graphics.Bitmap getFrameAt(float pos) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            float duration = ResHelper.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return mmr.getFrameAtTime((long) (duration * 1000 * pos));
        } finally {
            releaseQuietly(mmr);
        }
    }

    private static void releaseQuietly(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
        }
    }

    // Returns the duration in milliseconds, or 0 when the file cannot be opened or read.
    public long getDuration() {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                return ResHelper.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                releaseQuietly(mmr);
            }
        } catch (Throwable t) {
            Log.e("VideoInforBase ", "  localpath >>> " + path);
            MilaLiaLog.getLogger().w(t);
            return 0;
        }
    }

    // File.length gives 0 for a missing file, so -1 appears only when an exception is thrown, such
    // as with a null path.
    public long getFileSize() {
        try {
            return new File(path).length();
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
            return -1;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    // Removes the mp4 and the info file, then notifies onRemove. The object's fields stay set
    // afterwards.
    public void delete() {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        if (infoFile != null && infoFile.exists()) {
            infoFile.delete();
        }
        if (listener != null) {
            listener.onRemove(this);
        }
    }

    public void setUpdateListener(OnUpdateListener l) {
        this.listener = l;
    }

    // Receives onUpdate from Controller's upload proxy and onRemove from delete.
    public interface OnUpdateListener {

        void onUpdate(VideoInfoBase v);

        void onRemove(VideoInfoBase v);

    }

}
