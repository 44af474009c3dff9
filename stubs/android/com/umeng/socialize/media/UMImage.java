// Stand-in for the Umeng share SDK: UMImage, an image given to a share by its url. It only
// keeps the url; nothing is downloaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
