/*
 * A full-screen pager over the ImageInfo list passed as "IMAGE_INFO", opened at "CURRENT_ITEM".
 * onCreate runs initView, initData and setListener in that order because initData fills the views
 * found first. The page label is written once after the jump and is then updated by the page
 * listener.
 */
package com.caldato.jiedaijia.view.NineGrid.preview;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BaseActivity;
import com.caldato.jiedaijia.view.NineGrid.ImageInfo;

import java.util.List;

/**
 * 全屏看大图: 左右滑动切换, 顶部显示 "第几张/共几张", 点图片关闭
 */
public class ImagePreviewActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tv_pager;
    private List<ImageInfo> imageInfo;
    private int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_preview);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_pager = (TextView) findViewById(R.id.tv_pager);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra("IMAGE_INFO");
        // Defaults to 0, the first image, when the extra is absent.
        currentItem = getIntent().getIntExtra("CURRENT_ITEM", 0);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageInfo.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so comparing
                // identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built on demand; each loads its own big image and closes the whole
                // screen when tapped.
                ImageView imageView = new ImageView(ImagePreviewActivity.this);
                Glide.with(ImagePreviewActivity.this).load(imageInfo.get(position).getBigImageUrl()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view of a page the pager no longer keeps, so off-screen pages do not
                // pile up in the container.
                container.removeView((View) object);
            }
        });
        // This jump runs before the page listener is added, so the label is written by hand. For
        // example, CURRENT_ITEM 2 with 5 images shows "3/5".
        viewPager.setCurrentItem(currentItem);
        tv_pager.setText((currentItem + 1) + "/" + imageInfo.size());
    }

    @Override
    public void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentItem in step with swipes; the label is one-based while positions
                // are zero-based.
                currentItem = position;
                tv_pager.setText((currentItem + 1) + "/" + imageInfo.size());
            }
        });
    }
}
