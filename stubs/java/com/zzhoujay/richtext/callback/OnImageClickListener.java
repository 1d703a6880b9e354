// Stand-in for RichText's image callback (com.zzhoujay.richtext.callback), which no registry serves.
package com.zzhoujay.richtext.callback;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
