/*
 * Fills a plain ListView with the products a user has applied for, one row per product, showing
 * its name and a rounded logo loaded from the file host. Rows are reused through the convertView
 * and ViewHolder pattern. Tapping a row opens the loan web page for that product's apply URL.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.LoanWebActivity;
import com.caldato.jiedaijia.javabean.ProductApplyRecordBean;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ProductApplyRecordAdapter extends BaseAdapter {

    private Context context;
    private List<ProductApplyRecordBean.DataBean.ProductListBean> productList;

    public ProductApplyRecordAdapter(Context context, List<ProductApplyRecordBean.DataBean.ProductListBean> productList) {
        this.context = context;
        this.productList = productList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before data arrives; getItem and
        // getView still expect a non-null list when they are called.
        if (productList == null) {
            return 0;
        }

        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a product when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only when a row is first created. Recycled rows get
        // their holder back from the tag, which avoids findViewById on every scroll.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.product_apply_record_item, null);
            holder = new ViewHolder();
            holder.iv_product_logo = convertView.findViewById(R.id.iv_product_logo);

            holder.tv_product_name = convertView.findViewById(R.id.tv_product_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        final ProductApplyRecordBean.DataBean.ProductListBean productListBean = productList.get(position);

        String id = productListBean.getId();

        final String productName = productListBean.getName();

        String logoUrl = productListBean.getLogoUrl();

        final String applyUrl = productListBean.getApplyUrl();


        holder.tv_product_name.setText(productName);

        // The logo is centre-cropped, then rounded with a radius of 25 on all corners.
        Glide.with(context).load("http://files.example/app/" + logoUrl)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, 25, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(holder.iv_product_logo);

        // A new listener is set on each bind so it captures this position's name and URL.
        // LoanWebActivity receives them as productName and applyUrl.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoanWebActivity.class);
                intent.putExtra("productName",productName);
                intent.putExtra("applyUrl",applyUrl);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    class ViewHolder {
        ImageView iv_product_logo;
        TextView tv_product_name;

    }
}
