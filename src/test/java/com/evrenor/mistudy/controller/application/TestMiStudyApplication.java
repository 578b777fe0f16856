package com.evrenor.mistudy.controller.application;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * The application of the tests (robolectric.properties). Robolectric starts the application once
 * per test inside one class loader, where a device starts it once per process; Glide refuses a
 * second tag id in the same class loader, so its tag id is cleared before MiStudyApplication
 * starts as the manifest starts it.
 */
public class TestMiStudyApplication extends MiStudyApplication {

    @Override
    public void onCreate() {
        try {
            Field tagId = ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            tagId.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
