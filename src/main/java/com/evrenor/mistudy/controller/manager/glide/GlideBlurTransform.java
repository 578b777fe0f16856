/*
 * Glide bitmap transformation that replaces each loaded bitmap with the result of
 * BlurUtils.blurBitmap.
 */
package com.evrenor.mistudy.controller.manager.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.evrenor.mistudy.controller.utils.BlurUtils;

import java.security.MessageDigest;

public class GlideBlurTransform  extends BitmapTransformation {

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and the outWidth and outHeight targets are ignored, so Glide receives whatever
        // BlurUtils.blurBitmap returns for the source.
        return BlurUtils.blurBitmap(toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
