/*
 * Routes video trimming, uploading and sharing to optional modules that are looked up by class
 * name and created at run time, so the app still runs when any of them is absent. getInstance
 * prefers an SNScontroller subclass and falls back to the plain class. Each init method must
 * succeed before the matching call, because trimVideo, upload and shareVideo do nothing while
 * their module field is null. Module methods are found by name and signature, and failures are
 * logged rather than thrown. Upload progress and results come back through a dynamic proxy that
 * writes into the VideoInfoBase and notifies its listener.
 */
package cn.milalia.core.biz;

import android.content.Context;

import cn.milalia.core.gui.share.ShareModule;

import com.mob.tools.FakeActivity;
import com.mob.tools.proguard.ClassKeeper;
import com.mob.tools.utils.ReflectHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class Controller implements IEditModule, IShareModule, IUploadVideoModule,
        ClassKeeper {
    private Object trimVideoModule;
    private Object uploadModule;
    private Object shareModule;
    private static Controller instance;

    /**
     * The reflective lookup runs only while instance is null. An exception or a null result there
     * leaves a plain Controller as the shared instance.
     */
    public static Controller getInstance(){
    	if (instance == null) {
    		try {
    			ReflectHelper.importClass("cn.milalia.biz.SNScontroller");
                instance = (Controller) ReflectHelper.newInstance("SNScontroller");
            } catch (Throwable t) {
                t.printStackTrace();
            }
    		
    		if (instance == null) {
    			instance = new Controller();
    		}
    	}
    	return instance;
    }

    /**
     * Returns true once the module exists. A failed attempt leaves the field null, so a later call
     * tries again; the other two init methods follow the same pattern.
     */
    public boolean initTrimVideoModule() {
        if (trimVideoModule == null) {

            try {
                ReflectHelper.importClass("cn.milalia.editor.trimvideo.TrimVideoUtils");
                trimVideoModule = ReflectHelper.newInstance("TrimVideoUtils");
                if (trimVideoModule == null) {
                    return false;
                }
            } catch (Throwable t) {
                MilaLiaLog.getLogger().w(t);
                return false;
            }
        }
        return trimVideoModule != null;
    }

    public boolean initShareModule() {
        if (shareModule == null) {

            try {
                ReflectHelper.importClass("cn.sharesdk.onekeyshare.OnekeyShare");
                shareModule = ReflectHelper.newInstance("OnekeyShare");
                if (shareModule == null) {
                    return false;
                }
            } catch (Throwable t) {
                MilaLiaLog.getLogger().w(t);
                return false;
            }
        }
        return shareModule != null;
    }

    public boolean initUploadModule() {
        if (uploadModule == null) {
            try {
                ReflectHelper.importClass("cn.milalia.uploader.uploadvideo.UploadVideoUtils");
                uploadModule = ReflectHelper.newInstance("UploadVideoUtils");
                if (uploadModule == null) {
                    return false;
                }
            } catch (Throwable t) {
                MilaLiaLog.getLogger().w(t);
                return false;
            }
        }
        return uploadModule != null;
    }

    public void onPrepare(Context context, FakeActivity parent, String localpath) {

    }

    /**
     * Looks up trimVideo(VideoInfoBase, Context, FakeActivity) on the module's class on every
     * call. A missing method or an exception inside it is logged and swallowed.
     */
    @Override
    public void trimVideo(VideoInfoBase video, Context context, FakeActivity parent) {
        if (trimVideoModule != null) {
            Class<?> cls = trimVideoModule.getClass();
            try {
                Method m = cls.getMethod("trimVideo",
                        new Class<?>[]{VideoInfoBase.class, Context.class,
                                FakeActivity.class});
                m.invoke(trimVideoModule, video, context, parent);
            } catch (Exception e) {
                MilaLiaLog.getLogger().w(e);
            }
        }
    }

    /**
     * Uploads when reUpload is set or the video has no mp4 url yet. For example, mp4Url null
     * uploads, while mp4Url set with reUpload false does nothing.
     */
    @Override
    public void upload(VideoInfoBase video, Context context, boolean reUpload) {
        if (uploadModule != null && (reUpload || video.getMp4Url() == null)) {
            Class<?> cls = uploadModule.getClass();
            try {
                Class<?> linstenerCls = Class
                        .forName("cn.milalia.uploader.uploadvideo.UploadVideoUtils$UploadLinstener");

                Method m1 = cls.getMethod("setUploadLinstener",
                        new Class<?>[]{linstenerCls});
                // A fresh proxy bound to this video is registered before each upload and replaces
                // whatever listener the module held, so callbacks update the video being uploaded
                // now.
                InvocationHandler handler = new UploadListenerProxy(video);
                Object uploadLinstenerObj = Proxy.newProxyInstance(
                        Controller.class.getClassLoader(),
                        new Class[]{linstenerCls}, handler);

                m1.invoke(uploadModule, uploadLinstenerObj);

                // The module receives only the local file path. The result is tied back to the
                // video solely through the proxy registered above.
                Method m = cls.getMethod("upload", new Class<?>[]{String.class,
                        Context.class, boolean.class});
                m.invoke(uploadModule, video.getPath(), context, reUpload);

            } catch (Exception e) {
                MilaLiaLog.getLogger().w(e);
            }
        }
    }

    /**
     * Calls the upload module's shareVideo(long) by reflection, and does nothing until
     * initUploadModule has succeeded.
     */
    public void shareVideo(long videoId) {
        if (uploadModule != null) {
            Class<?> cls = uploadModule.getClass();
            try {
                Method m = cls.getMethod("shareVideo",
                        new Class<?>[]{long.class});
                m.invoke(uploadModule, videoId);

            } catch (Exception e) {
                MilaLiaLog.getLogger().w(e);
            }
        }
    }

    /**
     * Goes straight to ShareModule and does not depend on initShareModule or the shareModule
     * field. Any Throwable, including a missing class, is logged.
     */
    @Override
    public void share(String videoUrl, String title, Context context, String imageUrl) {
        try {
            ShareModule.share(videoUrl, title, context, imageUrl);
        } catch (Throwable t) {
            MilaLiaLog.getLogger().w(t);
        }
    }

    /**
     * Stands in for the upload module's listener interface at run time and maps its callbacks onto
     * this package's VideoInfoBase fields.
     */
    public static class UploadListenerProxy implements InvocationHandler {
        VideoInfoBase video;

        public UploadListenerProxy(VideoInfoBase video) {
            this.video = video;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws IllegalAccessException, NoSuchFieldException {
            if (method.getName().equals("onResultProgress")) {// 更新进度
                // The first argument is unboxed as an Integer, so the callback must pass an int.
                int value = (Integer) args[0];
                video.progress = value;
            } else if (method.getName().equals("onResultOk")) {// 上传结果返回
                // The result's class must expose public fields vid and mp4url holding strings.
                // Otherwise getField throws NoSuchFieldException, which propagates to whoever
                // called the proxy.
                Object uploadResult = args[0];
                Class<?> uploadCls = uploadResult.getClass();
                Field vid = uploadCls.getField("vid");
                Field mp4url = uploadCls.getField("mp4url");
                String vidValue = (String) vid.get(uploadResult);
                String mp4urlValue = (String) mp4url.get(uploadResult);
                video.mp4Url = mp4urlValue;
                video.vid = vidValue;
            }
            // Runs after every method called through the proxy, not only the two handled above. It
            // returns null, which suits void listener methods.
            if (video.listener != null) {
                video.listener.onUpdate(video);
            }
            return null;
        }
    }
}
