/*
 * Binds second-level comment replies into list rows. Each row shows the author's avatar, name,
 * degree badge, time and text, with a highlighted "@name" prefix when the reply targets another
 * user. A row can hold a nested ListView of third-level replies driven by NoteDiscussTwoAdapter,
 * and that list's height is set to the sum of its measured children. Taps on the avatar or name
 * open the author's personal center, and a tap on the row posts a DiscussEvent on the default
 * EventBus. addData appends to the shared list and refreshes the rows.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.OtherPersonalCenterActivity;
import com.caldato.jiedaijia.event.DiscussEvent;
import com.caldato.jiedaijia.javabean.LouCengBean;
import com.caldato.jiedaijia.javabean.SubLouCengOne;
import com.caldato.jiedaijia.javabean.SubLouCengTwo;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.klog.KLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论二级详情adapter
 */
public class NoteDiscussOneAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps the caller's list reference rather than a copy, so addData also grows the
     * caller's list.
     */
    private List<SubLouCengOne> list;

    public NoteDiscussOneAdapter(Context context, List<SubLouCengOne> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (list.size() == 0) {
            return View.inflate(context, R.layout.note_discuss_empty, null);
        }
        final ViewHolder holder;
        View view;

        // Rows are recycled. A fresh view inflates the layout and caches its children in a
        // ViewHolder stored as the tag, while a recycled view reuses that holder. Every field
        // below is therefore reset on each bind so no data from the previous row stays visible.
        if (convertView == null) {
            //自定义布局VIew
            view = View.inflate(context, R.layout.note_discuss_item_two, null);
            holder = new ViewHolder();

            holder.iv_user_logo = (ImageView) view.findViewById(R.id.iv_user_logo);
            holder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
            holder.iv_manager = (ImageView) view.findViewById(R.id.iv_manager);
            holder.tv_discuss_content = (TextView) view.findViewById(R.id.tv_discuss_content);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.v_line = view.findViewById(R.id.v_line);
            holder.list_view = (ListView) view.findViewById(R.id.list_view);
            //tag  索引key
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        SubLouCengOne subLouCengOne = list.get(position);
        LouCengBean gailouBean = subLouCengOne.getGailouBean();
        int classNumber = gailouBean.getClassNumber();
        LouCengBean.CreaterBean creater = gailouBean.getCreater();
        final String name = creater.getName();
        String roles = creater.getRoles();
        String degreeUrl = creater.getUserDegree().getUrl();
        final String url = creater.getImgUrl();
        final String userId = creater.getId();
        final String createrId = gailouBean.getCreaterId();
        final String textContent = gailouBean.getTextContent();
        String createTime = gailouBean.getCreateTime();
        final String thumbUpStatus = gailouBean.getThumbUp();
        LouCengBean.FatherCommentUserBean fatherCommentUser = gailouBean.getFatherCommentUser();
        final String discussId = gailouBean.getId();

        // Example: fatherName "Ann" gives length 3 and the text "@Ann" followed by the content.
        // Both spans cover indices 0 to 4, so exactly "@Ann" is bold and theme-colored and the
        // reply text stays plain.
        String fatherName = fatherCommentUser.getName();
        if (!TextUtils.isEmpty(fatherName)) {
            int length = fatherName.length();
            SpannableString discussContent = new SpannableString("@" + fatherName + textContent);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            discussContent.setSpan(styleSpan, 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discussContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_discuss_content.setText(discussContent);
        } else {
            holder.tv_discuss_content.setText(textContent);
        }
        holder.tv_nick_name.setText(name);
        // With no degree path the badge is hidden; otherwise the image is loaded from the API base
        // joined with the path and made visible.
        if (TextUtils.isEmpty(degreeUrl)) {
            holder.iv_manager.setVisibility(View.GONE);
        } else {
            Glide.with(context).load("http://api.example/creditWell/" + degreeUrl).into(holder.iv_manager);
            holder.iv_manager.setVisibility(View.VISIBLE);
        }

        holder.tv_time.setText(createTime);

        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load("http://api.example/creditWell/" + url)
                    .transform(new GlideRoundTransform(context, 2)).into(holder.iv_user_logo);
        } else {
            // Clearing any pending Glide request before setting the placeholder stops an earlier
            // load for a recycled row from replacing it afterwards.
            Glide.clear(holder.iv_user_logo);
            holder.iv_user_logo.setImageResource(R.drawable.icon_empty_user_circle_logo);
        }

        /**
         * 三级评论
         */
        List<SubLouCengTwo> subLouCengs = subLouCengOne.getSubLouCengs();
        // Logs the number of third-level replies and each one's text.
        KLog.e("三级评论个数---" + (subLouCengs == null ? 0 : subLouCengs.size()));

        for (int i = 0; subLouCengs != null && i < subLouCengs.size(); i++) {
            KLog.e("textContent---" + subLouCengs.get(i).getGailouBean().getTextContent());
        }
        // Without replies, both the divider and the nested list are hidden. Otherwise a new
        // NoteDiscussTwoAdapter is built for this row's replies, and it is also given the row
        // position.
        if (subLouCengs == null || subLouCengs.size() <= 0) {
            holder.v_line.setVisibility(View.GONE);
            holder.list_view.setVisibility(View.GONE);
        } else {
            holder.v_line.setVisibility(View.VISIBLE);
            holder.list_view.setVisibility(View.VISIBLE);
            NoteDiscussTwoAdapter adapter = new NoteDiscussTwoAdapter(context, subLouCengs, position);
            holder.list_view.setAdapter(adapter);
        }
        // The nested ListView sits inside an outer list row, so its height is set explicitly to
        // the total height of its items.
        setListViewHeightBasedOnChildren(holder.list_view);

        holder.iv_user_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                // Both the avatar and name listeners pass the comment's createrId as the "userId"
                // extra, not the creater id read earlier.
                intent.putExtra("userId", createrId);
                context.startActivity(intent);
            }
        });

        holder.tv_nick_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId", createrId);
                context.startActivity(intent);
            }
        });

        // A row tap sends the comment id, author name and createrId in a DiscussEvent to whichever
        // subscriber is registered on the default bus.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscussEvent event = new DiscussEvent();
                event.setId(discussId);
                event.setName(name);
                event.setCreaterId(createrId);
                EventBus.getDefault().post(event);
            }
        });
        return view;
    }



    /**
     * The given items are added to the end of the shared list, and notifyDataSetChanged rebinds
     * the visible rows.
     */
    public void addData(List<SubLouCengOne> formatLouCengs) {
        list.addAll(formatLouCengs);
        notifyDataSetChanged();
    }


    /**
     * Holds one row layout's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView iv_user_logo;
        TextView tv_nick_name;
        ImageView iv_manager;
        TextView tv_discuss_content;
        TextView tv_time;
        ListView list_view;
        View v_line;
    }
    //根据所有子项计算ListView完整显示所需的高度
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the current height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each item is built fresh with a null convertView and measured with 0 specs, which are
        // MeasureSpec UNSPECIFIED. Heights therefore come from the content alone and not from the
        // list's width.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, hence count minus one. For three items of 40, 50 and 60
        // px with a 2 px divider, the height becomes 150 + 2 × 2 = 154.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
