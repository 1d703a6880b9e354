/*
 * Shows picked images in a grid, followed by an "add" tile while fewer than maxImgCount images are
 * held. setImages copies the list, appends an empty ImageItem as that tile and sets isAdded;
 * getImages removes the tile again. A click reports the row's position to the registered listener,
 * or -1 for the tile. A long press shows a delete icon, and clicking it posts a DeleteImageEvent
 * with the row's position on the default EventBus.
 */
package com.caldato.jiedaijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.event.DeleteImageEvent;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：多图片选择适配器
 * <p>
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ImageItem> mData;          //网格中显示的数据
    private int maxImgCount;                //允许选择图片最大数
    private boolean isAdded;                //是否额外添加了最后一个item
    private OnRecyclerViewItemClickListener listener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Works on a copy of data, so later changes to the caller's list are not seen. For example,
     * with maxImgCount 9, three images give four rows with the tile last, and nine images give
     * nine rows and no tile.
     */
    public void setImages(List<ImageItem> data) {
        this.mData = new ArrayList<ImageItem>(data);
        isAdded = false;
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // With the tile present, a new list without its last element is returned; otherwise the
        // adapter's own list is returned.
        if (isAdded) return new ArrayList<ImageItem>(mData.subList(0, mData.size() - 1));
        else return mData;
    }

    /**
     * maxImgCount must be set before setImages, which compares the image count against it.
     */
    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener ,View.OnLongClickListener{

        private ImageView iv_img;
        private ImageView iv_delete;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        /**
         * clickPosition is the index given to the listener, -1 for the tile. onLongClickPosition
         * is the index sent with a delete event.
         */
        private int clickPosition;
        private int onLongClickPosition;

        /**
         * The tile is recognised by its position (the last row while isAdded), not by its empty
         * ImageItem. The loader call casts mContext, so it must be an Activity.
         */
        public void bind(int position) {
            onLongClickPosition = position;
            itemView.setOnClickListener(this);

            ImageItem item = mData.get(position);
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.drawable.selector_image_add);
                clickPosition = -1;
            }else{
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext,item.path, iv_img,0,0);
                clickPosition=position;
            }
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onItemClick(v, clickPosition);
        }

        @Override
        public boolean onLongClick(View view) {
            KLog.e("mData.size()"+mData.size());
            // Both branches return false, so the long press is not consumed.
            if(mData.size()==0){
                iv_delete.setVisibility(View.GONE);
                return false;
            }else{
                iv_delete.setVisibility(View.VISIBLE);

                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event carries only the position. The adapter does not change mData
                        // itself, so the list shown stays as it is until setImages is called
                        // again.
                        DeleteImageEvent deleteImageEvent = new DeleteImageEvent();
                        deleteImageEvent.setPosition(onLongClickPosition);
                        EventBus.getDefault().post(deleteImageEvent);
                        iv_delete.setVisibility(View.GONE);
                    }
                });
            }
            return false;
        }
    }
}
