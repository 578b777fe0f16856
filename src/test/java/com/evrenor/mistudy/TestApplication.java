package com.evrenor.mistudy;

import com.bumptech.glide.request.target.ViewTarget;
import com.evrenor.mistudy.controller.application.MiStudyApplication;

import java.lang.reflect.Field;

/**
 * The app's Application for Robolectric, which boots it once per test in one process: Glide's view
 * tag id, which MiStudyApplication sets once per process on a phone, is cleared first.
 */
public class TestApplication extends MiStudyApplication {

    @Override
    public void onCreate() {
        try {
            Field tagId = ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            tagId.set(null, null);
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
