package com.caldato.jiedaijia.activity;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.adapter.CircleAdapterOld;
import com.caldato.jiedaijia.javabean.CircleNoteBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.List;

/**
 * 更多帖子: every post found for the "search" term, page by page, as the group pages list them.
 * Rows open the post.
 */
public class NoteSearchMoreActivity extends CircleSearchMoreActivity {

    @Override
    protected String title() {
        return "“" + search + "”的相关帖子";
    }

    @Override
    protected String url() {
        return "https://api.example/creditWell/community/getPagePostSearch";
    }

    @Override
    protected List rows(String json) {
        CircleNoteBean bean = new Gson().fromJson(json, CircleNoteBean.class);
        return bean.isSuccess() ? bean.getData().getPageDate().getList() : null;
    }

    @Override
    protected BaseQuickAdapter newAdapter(List rows) {
        return new CircleAdapterOld(R.layout.circle_note_adapter_item, rows, this, search);
    }
}
