/*
 * Carries the image list for a NineGridView. On a click it starts ImagePreviewActivity with the
 * whole list under "IMAGE_INFO" and the tapped position under "CURRENT_ITEM".
 */
package com.caldato.jiedaijia.view.NineGrid.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldato.jiedaijia.view.NineGrid.ImageInfo;

import java.util.ArrayList;

/**
 * 九宫格的图片和点击: 点第几张就从第几张打开全屏预览
 */
public class NineGridViewClickAdapter {

    private Context context;
    private ArrayList<ImageInfo> imageInfo;

    public NineGridViewClickAdapter(Context context, ArrayList<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public ArrayList<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    public void onImageItemClick(int index) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The list goes as a Serializable, which ArrayList and ImageInfo both are; the preview
        // reads it back under the same key.
        bundle.putSerializable("IMAGE_INFO", imageInfo);
        bundle.putInt("CURRENT_ITEM", index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
