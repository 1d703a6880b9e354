/*
 * Binds each MeLabelBean to one row of the layout passed to the constructor. The bean's name goes
 * into tv_label, and its icon, a drawable resource id, becomes the background of iv_label.
 */
package com.caldato.dajindai.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.dajindai.entity.MeLabelBean;
import com.caldato.jiedaijia.R;

import java.util.List;

public class MeLabelAdapter extends BaseQuickAdapter<MeLabelBean, BaseViewHolder> {
    private Context context;
    public MeLabelAdapter(@LayoutRes int layoutResId, @Nullable List<MeLabelBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MeLabelBean item) {
        helper.setText(R.id.tv_label,item.getName());
        ImageView iv_label = helper.getView(R.id.iv_label);
        iv_label.setBackgroundResource(item.getIcon());
    }
}
