// Stand-in of an ad SDK's native ad type, named by com.yandex.mobile.ads.impl.ll.
package com.yandex.mobile.ads.nativeads;

public interface i {
}
