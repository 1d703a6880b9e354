/*
 * Shows the privacy policy ("隐私政策") by reading the bundled asset private.txt into a single text
 * view, with the top-right action hidden and the back row closing the screen.
 */
package com.caldato.jiedaijia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PrivacyActivity extends BaseActivity {

    private TextView mTvMore;//更多
    private TextView mTvTitle;//标题
    private TextView tvBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
        initData();
    }
    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The back row is wired here with a lambda, so setListener is left empty.
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        mTvMore=findViewById(R.id.tv_more);
        tvBody=findViewById(R.id.tv_body);
        mTvMore.setVisibility(View.GONE);
        mTvTitle.setText("隐私政策");
    }

    @Override
    public void initData() {
        String content = getFileContent();
        tvBody.setText(content);
    }

    @Override
    public void setListener() {

    }

    /**
     * 读取assets目录下的文件内容
     */
    private String getFileContent() {
        // Stays empty if the asset cannot be opened, so the screen then shows blank text instead
        // of failing.
        String content = "";
        try {
            InputStream in = getAssets().open("private.txt");
            if (in != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                String line = "";
                // Each line gets a trailing newline back, because readLine strips it, so the
                // policy keeps its original line breaks.
                while ((line = bufReader.readLine()) != null)
                    content += line + "\n";
                in.close();
            }
        } catch (java.io.FileNotFoundException e) {
        } catch (IOException e) {
        }
        return content;
    }
}
