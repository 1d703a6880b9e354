/*
 * Binds third-level replies inside a nested ListView. Each row shows the author's avatar, name,
 * degree badge, time and text, with an optional bold, theme-colored "@name" prefix for the user
 * being answered. Taps on the avatar or name open that user's personal center. A tap on the row
 * posts a DiscussEvent with the reply's id, author name and createrId, the same event the outer
 * comment adapter posts.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.OtherPersonalCenterActivity;
import com.caldato.jiedaijia.event.DiscussEvent;
import com.caldato.jiedaijia.javabean.LouCengBean;
import com.caldato.jiedaijia.javabean.SubLouCengTwo;
import com.caldato.jiedaijia.utils.GlideRoundTransform;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论三级详情adapter
 */
public class NoteDiscussTwoAdapter extends BaseAdapter {
    private Context context;
    /**
     * The SubLouCengTwo list handed in by NoteDiscussNewAdapter; null counts as empty.
     */
    private List<SubLouCengTwo> list;

    public NoteDiscussTwoAdapter(Context context, List<SubLouCengTwo> list, int position) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        final ViewHolder holder;
        View view;
        // Holder pattern: views are looked up once per inflated row and cached in its tag.
        if (convertView == null) {
            view = View.inflate(context, R.layout.note_discuss_item_three, null);
            holder = new ViewHolder();
            holder.iv_user_logo = (ImageView) view.findViewById(R.id.iv_user_logo);
            holder.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
            holder.iv_manager = (ImageView) view.findViewById(R.id.iv_manager);
            holder.tv_discuss_content = (TextView) view.findViewById(R.id.tv_discuss_content);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        LouCengBean gailouBean = list.get(position).getGailouBean();
        LouCengBean.CreaterBean creater = gailouBean.getCreater();
        final String name = creater.getName();
        // Expects every creater to carry a user-degree object, which is dereferenced without
        // checks.
        String degreeUrl = creater.getUserDegree().getUrl();
        String url = creater.getImgUrl();
        final String createrId = gailouBean.getCreaterId();
        String textContent = gailouBean.getTextContent();
        final String discussId = gailouBean.getId();

        // fatherName names the user this reply answers; when it is empty there is no prefix.
        String fatherName = gailouBean.getFatherCommentUser().getName();
        if (!TextUtils.isEmpty(fatherName)) {
            int length = fatherName.length();
            SpannableString discussContent = new SpannableString("@" + fatherName + textContent);
            // The span from 0 to length + 1 covers the "@" plus the name, so for "Ann" only "@Ann"
            // is bold and colored.
            discussContent.setSpan(new StyleSpan(Typeface.BOLD), 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discussContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_discuss_content.setText(discussContent);
        } else {
            holder.tv_discuss_content.setText(textContent);
        }
        holder.tv_nick_name.setText(name);
        // Hidden when there is no badge URL, so a reused row does not keep another user's badge.
        if (TextUtils.isEmpty(degreeUrl)) {
            holder.iv_manager.setVisibility(View.GONE);
        } else {
            Glide.with(context).load("http://api.example/creditWell/" + degreeUrl).into(holder.iv_manager);
            holder.iv_manager.setVisibility(View.VISIBLE);
        }
        holder.tv_time.setText(gailouBean.getCreateTime());
        // Without a URL the avatar view is left untouched.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load("http://api.example/creditWell/" + url)
                    .transform(new GlideRoundTransform(context, 2)).into(holder.iv_user_logo);
        }

        // One listener is shared by the avatar and the name, and both open the author's personal
        // center by createrId.
        View.OnClickListener toUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId", createrId);
                context.startActivity(intent);
            }
        };
        holder.iv_user_logo.setOnClickListener(toUser);
        holder.tv_nick_name.setOnClickListener(toUser);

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

    class ViewHolder {
        ImageView iv_user_logo;
        TextView tv_nick_name;
        ImageView iv_manager;
        TextView tv_discuss_content;
        TextView tv_time;
    }
}
