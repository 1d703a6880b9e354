/*
 * Feeds a ListView of discussion floors, where each row shows one top-level comment and a nested
 * ListView of its replies. getView takes the FormatLouCeng at the position and unpacks its
 * LouCengBean and creator. It fills in the avatar, name, level icon, time and text (with an
 * optional bold @mention), plus a nine-grid of images built from a comma-separated string. It then
 * sizes the nested reply list by measuring every child so the list fits inside the outer row.
 * Tapping the avatar or title opens the creator's profile, and tapping the row posts a
 * DiscussEvent on the default EventBus. Two private helpers send thumb-up and thumb-down requests
 * through OkGo with the stored token.
 */
package com.caldato.jiedaijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.activity.OtherPersonalCenterActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.DiscussEvent;
import com.caldato.jiedaijia.javabean.FormatLouCeng;
import com.caldato.jiedaijia.javabean.LouCengBean;
import com.caldato.jiedaijia.utils.GlideRoundTransform;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.NineGrid.ImageInfo;
import com.caldato.jiedaijia.view.NineGrid.NineGridView;
import com.caldato.jiedaijia.view.NineGrid.preview.NineGridViewClickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NoteDiscussNewAdapterBack extends BaseAdapter {

    /**
     * Used to inflate rows, load images through Glide, resolve the theme colour and start profile
     * activities.
     */
    private Context context;
    /**
     * The constructor stores this reference as-is, so addData appends into the caller's own list;
     * getCount tolerates null, while getItem, getView and addData expect it to be non-null.
     */
    private List<FormatLouCeng> list;

    public NoteDiscussNewAdapterBack(Context context, List<FormatLouCeng> data) {
        this.context = context;
        this.list = data;
    }

    /**
     * A null list counts as zero rows rather than failing.
     */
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
        // Ids are just positions; appending with addData leaves existing rows' ids unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (list.size() == 0) {
            return View.inflate(context, R.layout.note_discuss_empty, null);
        }
        View view;
        ViewHolder holder = null;
        // ViewHolder pattern: a freshly inflated row caches its child views in its tag, and a
        // recycled convertView reuses them. Every view below must therefore be set again for each
        // position, or content from an earlier row would remain visible.
        if (convertView == null) {
            view = View.inflate(context, R.layout.note_discuss_item, null);
            holder = new ViewHolder();
            holder.iv_user_logo = view.findViewById(R.id.iv_user_logo);
            holder.tv_nick_name = view.findViewById(R.id.tv_nick_name);
            holder.ll_title = view.findViewById(R.id.ll_title);
            holder.iv_manager = view.findViewById(R.id.iv_manager);
            //评论显示内容
            holder.tv_discuss_content = view.findViewById(R.id.tv_discuss_content);
            //评论时间
            holder.tv_time = view.findViewById(R.id.tv_time);
            //评论图片
            holder.nine_grid_images = view.findViewById(R.id.nine_grid_images);
            holder.list_view = view.findViewById(R.id.list_view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        FormatLouCeng louCeng = list.get(position);
        //楼层信息
        final LouCengBean gailouBean = louCeng.getGailouBean();
        int classNumber = gailouBean.getClassNumber();
        // Replies under this floor; the raw List is handed straight to NoteDiscussOneAdapter.
        final List sublous = louCeng.getSublous();
        KLog.e("二级评论个数---" + (sublous == null ? 0 : sublous.size()));
        // A new reply adapter is built on every bind, so a recycled row shows this position's
        // replies.
        if (sublous != null && sublous.size() > 0) {
            holder.list_view.setVisibility(View.VISIBLE);
            NoteDiscussOneAdapter oneAdapter = new NoteDiscussOneAdapter(context, sublous);
            holder.list_view.setAdapter(oneAdapter);
        } else {
            holder.list_view.setVisibility(View.GONE);
        }
        // A nested ListView inside a row does not report its full height on its own, so this
        // measures every reply row and fixes the height explicitly; e.g. three replies of 40px
        // with a 1px divider give 120 + 2 = 122px.
        setListViewHeightBasedOnChildren(holder.list_view);
        LouCengBean.CreaterBean createrBean = gailouBean.getCreater();
        final String name = createrBean.getName();
        String roles = createrBean.getRoles();
        String imgUrl = createrBean.getImgUrl();
        String userId = createrBean.getId();
        LouCengBean.CreaterBean.UserDegreeBean userDegreeBean = createrBean.getUserDegree();
        // Path of the user level icon; an empty value hides the icon further down.
        String url = userDegreeBean.getUrl();
        final String createrId = gailouBean.getCreaterId();

        //评论内容
        String textContent = gailouBean.getTextContent();

        //时间
        String createTime = gailouBean.getCreateTime();

        //点赞个数
        String thumbUp = gailouBean.getThumbUp();

        LouCengBean.FatherCommentUserBean commentUserBean = gailouBean.getFatherCommentUser();

        // Held final so the row click listener can send this comment's id.
        final String discussId = gailouBean.getId();


        String fatherCommentUserName = commentUserBean.getName();

        String imgUrls = gailouBean.getImgUrls();
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        // Each comma-separated name becomes one ImageInfo whose thumbnail and full-size URL are
        // both the host prefix plus that name; e.g. "a.jpg,b.jpg" yields two tiles. A null or
        // empty string hides the grid instead.
        if (!TextUtils.isEmpty(imgUrls)) {
            holder.nine_grid_images.setVisibility(View.VISIBLE);
            String[] split = imgUrls.split(",");
            for (int i = 0; i < split.length; i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl("http://api.example/creditWell/" + split[i]);
                info.setBigImageUrl("http://api.example/creditWell/" + split[i]);
                imageInfo.add(info);
            }
            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(context, imageInfo);
            holder.nine_grid_images.setAdapter(adapter);
        } else {
            holder.nine_grid_images.setVisibility(View.GONE);
        }
        // When the comment answers another user, the text is prefixed with @name, and only that
        // prefix is bold and theme-coloured. For the name "Li", length is 3, so the spans cover
        // "@Li" (indices 0 to 2) and the content after it stays plain.
        if (!TextUtils.isEmpty(fatherCommentUserName)) {
            int length = fatherCommentUserName.length() + 1;
            SpannableString spannableString = new SpannableString("@" + fatherCommentUserName + textContent);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_discuss_content.setText(spannableString);
        } else {
            holder.tv_discuss_content.setText(textContent);
        }
        holder.tv_nick_name.setText(name);
        // The level icon is shown only when a URL exists; it is hidden otherwise so a recycled row
        // does not keep the previous user's icon.
        if (TextUtils.isEmpty(url)) {
            holder.iv_manager.setVisibility(View.GONE);
        } else {
            holder.iv_manager.setVisibility(View.VISIBLE);
            Glide.with(context).load("http://api.example/creditWell/" + url).into(holder.iv_manager);
        }

        holder.tv_time.setText(createTime);


        // The avatar is loaded with a corner radius of 5. With no URL, Glide.clear cancels any
        // load still bound to this recycled ImageView before the placeholder is set, so an earlier
        // row's pending image cannot replace it.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(context).load("http://api.example/creditWell/" + imgUrl).transform(new GlideRoundTransform(context, 5)).into(holder.iv_user_logo);
        } else {
            Glide.clear(holder.iv_user_logo);
            holder.iv_user_logo.setImageResource(R.drawable.icon_empty_user_circle_logo);
        }

        // Avatar and title both open the creator's profile, passing createrId as "userId". The
        // listeners are replaced on each bind so they capture this position's creator.
        holder.iv_user_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId", createrId);
                context.startActivity(intent);
            }
        });
        holder.ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId", createrId);
                context.startActivity(intent);
            }
        });
        // Tapping elsewhere on the row posts a DiscussEvent carrying this comment's id, author
        // name and creator id to whatever subscribes to DiscussEvent on the default bus.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Appends a page of rows to the shared list and redraws; the list must be non-null and support
     * addAll.
     */
    public void addData(List<FormatLouCeng> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 取消点赞
     */
    private void postCancelZan(String id) {
        // Sends the comment id as a form parameter to the thumb-down endpoint, with the login
        // token in the authorization header. The request is tagged with this adapter, so it can be
        // cancelled by that tag through OkGo.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkGo.<String>post("https://api.example/creditWell/community/thumbDownComment")
                .tag(this)
                .headers("authorization", UserInfo.token)
                .cacheKey("cacheKey")
                .params(params)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        KLog.e(body);
                        // The response is checked only for the token-expired marker: when it
                        // appears, a re-login toast is shown and the user is logged out; any other
                        // body is only logged.
                        if (body.contains("令牌失效")) {
                            Toast.makeText(context, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                            LoginUtils.outOfLogin(context);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Failures are logged and nothing is shown to the user.
                        String body = response.body();
                        KLog.e(body);
                    }
                });
    }

    //点赞
    private void postZan(String id) {
        // Same request shape as postCancelZan, sent to the thumb-up endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkGo.<String>post("https://api.example/creditWell/community/thumbUpComment")
                .tag(this)
                .headers("authorization", UserInfo.token)
                .cacheKey("cacheKey")
                .params(params)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        KLog.e(body);
                        // As in postCancelZan, only the token-expired marker triggers a toast and
                        // logout; other replies are only logged.
                        if (body.contains("令牌失效")) {
                            Toast.makeText(context, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                            LoginUtils.outOfLogin(context);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Failures are logged and nothing is shown to the user.
                        String body = response.body();
                        KLog.e(body);
                    }
                });
    }

    /**
     * Child views are looked up once per inflated row and reused through the row's tag.
     */
    static class ViewHolder {
        ImageView iv_user_logo;
        //昵称
        TextView tv_nick_name;
        //用户等级图标
        ImageView iv_manager;
        //评论内容
        TextView tv_discuss_content;
        //评论时间
        TextView tv_time;
        //评论图片
        NineGridView nine_grid_images;
        /**
         * The clickable title area that, like the avatar, opens the profile.
         */
        LinearLayout ll_title;
        /**
         * Nested reply list whose height is fixed by setListViewHeightBasedOnChildren.
         */
        ListView list_view;
    }

    /**
     * Static so it can size any ListView placed inside another scrolling container; it does
     * nothing when the list has no adapter yet.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each child is built fresh through getView with no convertView and measured with
        // unspecified specs (0, 0), so it reports its natural height whatever the parent width.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one; e.g. 4 rows totalling 200px with
        // 2px dividers give 200 + 2 * 3 = 206px.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
