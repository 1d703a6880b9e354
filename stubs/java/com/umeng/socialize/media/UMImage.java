// Plain stand-in for the Umeng share service's image (com.umeng.socialize.media), which cannot run
// here: nothing is shared, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
