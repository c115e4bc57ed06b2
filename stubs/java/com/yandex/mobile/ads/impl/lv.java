// Stand-in of an ad SDK's type, named by com.yandex.mobile.ads.impl.ll.
package com.yandex.mobile.ads.impl;

public interface lv {
}
