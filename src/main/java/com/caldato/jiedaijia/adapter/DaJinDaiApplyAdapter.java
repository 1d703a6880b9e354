/*
 * Lists credit manager contacts, showing each contact's name, company and phone number. Tapping
 * the phone number opens the dialer with that number filled in, but only when a number is present.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.javabean.DaJinDaiApplyBean;

import java.util.List;

public class DaJinDaiApplyAdapter extends BaseQuickAdapter<DaJinDaiApplyBean.DataBean.LargeCreditStatusReturnBean.CreditManagerBean, BaseViewHolder> {

    /**
     * Used to start the dialer activity from the click listener.
     */
    private Context context;

    public DaJinDaiApplyAdapter(@LayoutRes int layoutResId, @Nullable List<DaJinDaiApplyBean.DataBean.LargeCreditStatusReturnBean.CreditManagerBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final DaJinDaiApplyBean.DataBean.LargeCreditStatusReturnBean.CreditManagerBean item) {
        helper.setText(R.id.tv_name, item.getContactPerson());
        helper.setText(R.id.tv_com, item.getParentCompanyName());
        helper.setText(R.id.tv_phone, item.getPhone());
        helper.getView(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the phone number is null or empty, the tap does nothing.
                if (!TextUtils.isEmpty(item.getPhone())) {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()));
                    context.startActivity(intent);
                }

            }
        });
    }

}
