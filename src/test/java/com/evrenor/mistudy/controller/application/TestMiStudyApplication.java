/*
 * Resets per-process state before each test's application start, then hands over to
 * MiStudyApplication.
 */
package com.evrenor.mistudy.controller.application;

import android.os.SystemClock;

import com.bumptech.glide.request.target.ViewTarget;
import com.evrenor.mistudy.model.cache.DeviceCache;
import com.evrenor.mistudy.model.cache.UserCache;

import java.lang.reflect.Field;
import java.time.Instant;

/**
 * The application of the tests (robolectric.properties). Robolectric starts the application once
 * per test inside one class loader, where a device starts it once per process: the state a new
 * process starts without is cleared (Glide's tag id, which Glide refuses to take twice, and the
 * user and device caches), then MiStudyApplication starts as the manifest starts it. A phone runs
 * on the real date: the host's clock, which starts in 1970, is set to the machine's first, so the
 * app and the server replacement (both on that clock) agree on today.
 */
public class TestMiStudyApplication extends MiStudyApplication {

    @Override
    public void onCreate() {
        // Set first, so that every reading of the clock during startup already sees today.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        try {
            Field tagId = ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            // Putting null back in the static field lets Glide accept a tag id again during this
            // test's start.
            tagId.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UserCache.getInstance().clear();
        DeviceCache.getInstance().clear();
        // Runs last, so the app starts with empty caches and the clock already set.
        super.onCreate();
    }
}
