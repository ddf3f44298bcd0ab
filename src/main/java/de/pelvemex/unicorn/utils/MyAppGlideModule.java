package de.pelvemex.unicorn.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Application-wide Glide module.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
