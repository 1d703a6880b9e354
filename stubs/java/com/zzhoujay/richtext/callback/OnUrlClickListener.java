// Stand-in for RichText's link callback (com.zzhoujay.richtext.callback), which no registry serves.
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    /** Returns true when the click was handled; false lets the link open as usual. */
    boolean urlClicked(String url);
}
