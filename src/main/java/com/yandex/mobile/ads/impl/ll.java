/*
 * Declares one method, a, which takes a MediaView, a native ad, a request config and an optional
 * event callback, and may return an lv or null.
 */
package com.yandex.mobile.ads.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.nativeads.MediaView;

public interface ll {

    @Nullable
    lv a(@NonNull MediaView mediaView,
         @NonNull com.yandex.mobile.ads.nativeads.i nativeAd,
         @NonNull ap adRequestConfig,
         @Nullable om adEventCallback);
}
