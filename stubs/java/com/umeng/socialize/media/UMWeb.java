// Plain stand-in for the Umeng share service's web page (com.umeng.socialize.media), which cannot run
// here: nothing is shared, so the page's details are not kept.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
