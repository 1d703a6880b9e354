/*
 * Loads the source Uri from the intent as a downsampled bitmap and shows it. On the done button it
 * writes the centered square to the destination Uri with the requested format and quality.
 * onCreate runs initView before initData, so the image view exists before the bitmap is set. A
 * load failure closes the page with a toast, while a save failure keeps it open.
 */
package com.caldato.jiedaijia.view.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪页: 显示来源图片, 完成时把居中的正方形按选项的格式与质量写到目标 Uri, 结果由 UCrop.getOutput 读取
 */
public class UCropActivity extends BaseActivity implements View.OnClickListener {
    /** 解码时短边不超过它, 免得大照片占满内存 */
    private static final int MAX_SIDE = 2048;

    private LinearLayout mIvBack;
    private TextView mTvTitle;
    private TextView mTvMore;
    private ImageView iv_crop_image;
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucrop);
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        iv_crop_image = (ImageView) findViewById(R.id.iv_crop_image);
        mTvTitle.setText("裁剪图片");
        mTvMore.setText("完成");
    }

    @Override
    public void initData() {
        try {
            // An IOException from opening the stream and a null decode result both leave source
            // null, which the check below turns into a toast and finish.
            source = decode(getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (source == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        iv_crop_image.setImageBitmap(source);
    }

    @Override
    public void setListener() {
        mIvBack.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_more:
                crop();
                break;
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated yet.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // Doubles the sample size until the shorter side fits. For example, with 6000x4000, 4000 >
        // 2048 gives 2, then 2000 fits, so the decode is about 3000x2000.
        while (Math.min(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // A second stream is opened because the bounds pass used up the first one.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private void crop() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        int side = Math.min(source.getWidth(), source.getHeight());
        // The offsets center the square; e.g. 3000x2000 gives side 2000 starting at x 500, y 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // The format is rebuilt from its enum name. The quality would fall back to 0 only if
            // the extra were missing, and UCrop always sets it.
            square.compress(Bitmap.CompressFormat.valueOf(intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT)),
                    intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 0), out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure no result is set and the page stays open.
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The result repeats the destination under the output key so that UCrop.getOutput can read
        // it.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
