package de.pelvemex.unicorn.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Application-wide Glide module.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
