/*
 * Raises Glide's cache limits when Glide builds its loader, on top of the Volley setup that the
 * parent module applies first. It puts images in a disk cache of at most 200 MiB in the app's
 * image cache folder. The memory cache and bitmap pool each get 1.2 times the two values that
 * MemorySizeCalculator gives.
 */
package com.evrenor.mistudy.controller.manager.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.volley.VolleyGlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.evrenor.mistudy.controller.utils.PathUtils;

/**
 * 扩展Glide模块，自定义缓存路径，实现图片缓存
 */

public class CustomVolleyGlideModule extends VolleyGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        // The values from a() and b() are taken as they come and then scaled by 1.2 and cut to
        // int, so a value of 10,000,000 becomes 12,000,000.
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.a();
        int defaultBitmapPoolSize = calculator.b();
        // The size is in bytes: 200 * 1024 * 1024 = 209,715,200. The folder comes from
        // PathUtils.getImageCacheDir.
        builder.setDiskCache(new DiskLruCacheFactory(PathUtils.getImageCacheDir(context), 200 * 1024 * 1024));
        builder.setMemoryCache(new LruResourceCache((int) (1.2 * defaultMemoryCacheSize)));
        builder.setBitmapPool(new LruBitmapPool((int) (1.2 * defaultBitmapPoolSize)));
    }
}
