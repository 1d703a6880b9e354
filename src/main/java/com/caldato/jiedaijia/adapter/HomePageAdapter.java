/*
 * Binds home list rows with one content layout: an item of type TYPE_CONTENT that is a ListContent
 * has its text put into tv_name, and any other item leaves the row unchanged.
 */
package com.caldato.jiedaijia.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.ListContent;

import java.util.List;

/**
 * 首页recyclerview适配器
 *
 * @see BaseMultiItemQuickAdapter
 */
public class HomePageAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * 条目类型
     */

    public static final int TYPE_CONTENT = 1;


    public HomePageAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_CONTENT, R.layout.home_list_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_CONTENT:
                // The instanceof check means an item of this type that is not a ListContent keeps
                // whatever text the recycled row already shows.
                if (item instanceof ListContent){
                    ListContent listContent = (ListContent) item;
                    helper.setText(R.id.tv_name, listContent.getTextView());
                }
                break;
            default:
                break;
        }
    }
}
