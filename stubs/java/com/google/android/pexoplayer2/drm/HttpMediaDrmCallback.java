// Stand-in of the renamed media engine, for the player's code: where DRM licenses would be requested; the stand-in requests none.
package com.google.android.pexoplayer2.drm;

import com.google.android.pexoplayer2.upstream.HttpDataSource;

public final class HttpMediaDrmCallback {

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
    }

    public void setKeyRequestProperty(String name, String value) {
    }
}
