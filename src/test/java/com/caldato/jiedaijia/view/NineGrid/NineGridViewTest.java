/*
 * Fills a NineGridView with three images inside a bare BaseActivity, taps the second one and
 * checks the ImagePreviewActivity intent: the start position and the full image list. It then
 * opens the preview with that intent and checks the "2/3" counter, the pager's position and that
 * tapping a page finishes the screen.
 */
package com.caldato.jiedaijia.view.NineGrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.BaseActivity;
import com.caldato.jiedaijia.view.NineGrid.preview.ImagePreviewActivity;
import com.caldato.jiedaijia.view.NineGrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NineGridViewTest extends ServerTestCase {

    /** Tapping the second of three images opens the preview there; a tap on the picture closes it. */
    @Test
    public void tapOpensPreviewAtThatImage() {
        BaseActivity host = Robolectric.setupActivity(BaseActivity.class);
        ArrayList<ImageInfo> images = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl("http://app.example/s/" + name);
            info.setBigImageUrl("http://app.example/b/" + name);
            images.add(info);
        }
        // null attributes, so the grid uses its defaults.
        NineGridView grid = new NineGridView(host, null);
        grid.setAdapter(new NineGridViewClickAdapter(host, images));
        // One child view per image, in list order.
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(1).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The position is zero-based: index 1 is the second image.
        assertEquals(1, intent.getIntExtra("CURRENT_ITEM", -1));
        List<?> sent = (List<?>) intent.getSerializableExtra("IMAGE_INFO");
        assertEquals("http://app.example/b/b.jpg", ((ImageInfo) sent.get(1)).getBigImageUrl());

        ImagePreviewActivity preview = open(ImagePreviewActivity.class, intent);
        // The counter is one-based: position 1 of 3 shows as "2/3".
        assertEquals("2/3", text(preview, R.id.tv_pager));
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // A tap on a page's view finishes the preview.
        pager.getChildAt(0).performClick();
        assertTrue(preview.isFinishing());
    }
}
