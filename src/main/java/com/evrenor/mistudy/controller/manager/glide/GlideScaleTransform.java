/*
 * Glide bitmap transformation that fits the bitmap inside a fixed pixel box, centred, keeping its
 * aspect ratio.
 */
package com.evrenor.mistudy.controller.manager.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that scales the loaded bitmap to fit within the given width and height in
 * pixels, keeping its aspect ratio.
 */
public class GlideScaleTransform extends BitmapTransformation {

    private final int width;
    private final int height;

    public GlideScaleTransform(Context context, int width, int height) {
        // Both values are pixels as given; no density conversion is applied, unlike the radius in
        // GlideRoundTransform.
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The stored box is used instead of Glide's outWidth and outHeight; for example, a 400x200
        // bitmap fitted into 100x100 comes out 100x50.
        return TransformationUtils.fitCenter(pool, toTransform, width, height);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For example, the key is "GlideScaleTransform100x100", so each box size gets its own disk
        // cache entries.
        messageDigest.update(("GlideScaleTransform" + width + "x" + height).getBytes());
    }
}
