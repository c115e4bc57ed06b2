// Stand-in of an ad SDK's media view, named by com.yandex.mobile.ads.impl.ll; no ads are shown.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
