/*
 * Shows the images picked for a post in a GridView, each as a square thumbnail drawn by the image
 * picker's loader. Long-pressing a thumbnail reveals its close button. Tapping that button posts a
 * DeleteImageEvent with the row's position on the default EventBus, and the subscriber is left to
 * change the list and pass it back through setData.
 */
package com.caldato.jiedaijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.event.DeleteImageEvent;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectImageGrideViewAdapter extends BaseAdapter {

    private List<ImageItem> items;
    private Context mContext;
    private GridView gridView;
    private ImagePicker imagePicker;

    public SelectImageGrideViewAdapter(Context mContext, List<ImageItem> items, GridView gridView, ImagePicker imagePicker) {
        this.mContext = mContext;
        this.items = items;
        this.gridView = gridView;
        this.imagePicker = imagePicker;
    }

    /**
     * Replaces the list reference and refreshes the grid. The grid then rebinds every row, so each
     * close button captures its new position.
     */
    public void setData(List<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must be non-null, because there is no empty fallback here.
        return items.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gride_view_select_image_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Thumbnails are sized to a third of the grid's width; for example, a 900-pixel grid gives
        // 300 by 300. A grid that has not been laid out yet reports a width of 0.
        int itemWidth = gridView.getWidth() / 3;

        // mContext must be an Activity, because the loader call casts it.
        imagePicker.getImageLoader().displayImage((Activity) mContext, getItem(position).path, holder.imageView, itemWidth, itemWidth);

        final ViewHolder viewHolder = holder;
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                viewHolder.iv_close.setVisibility(View.VISIBLE);
                return true;
            }
        });

        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteImageEvent deleteImageEvent = new DeleteImageEvent();
                // The position is the one captured when the row was bound. It stays correct only
                // while the list keeps the order it had at that bind.
                deleteImageEvent.setPosition(position);
                EventBus.getDefault().post(deleteImageEvent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView iv_close;
    }
}
