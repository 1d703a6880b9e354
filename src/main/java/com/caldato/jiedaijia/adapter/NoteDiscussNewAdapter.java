/*
 * Renders a post's comment thread as a list of first-level comments, each with its replies laid
 * out inside it. getView binds one FormatLouCeng: the author's avatar, name and badge, the comment
 * text with an optional highlighted "@name" prefix, the time and a nine-grid of images. It then
 * inflates one fresh child view per second-level reply into ll_discuss. Each reply gets a nested
 * list of third-level replies, backed by NoteDiscussTwoAdapter and sized by
 * setListViewHeightBasedOnChildren. Taps on avatars or names open that user's personal center,
 * while taps on a comment body post a DiscussEvent that names the comment and its author. addData
 * appends a further page of comments.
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
import com.caldato.jiedaijia.javabean.SubLouCengOne;
import com.caldato.jiedaijia.javabean.SubLouCengTwo;
import com.caldato.jiedaijia.utils.GlideRoundTransformSolve;
import com.caldato.jiedaijia.utils.LoginUtils;
import com.caldato.jiedaijia.utils.klog.KLog;
import com.caldato.jiedaijia.view.MyListView;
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

/**
 * 笔记评论adapter，展示一级评论及其下的二级评论。
 */
public class NoteDiscussNewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller and appended to in place by addData; getCount treats null as empty.
     */
    private List<FormatLouCeng> list;

    public NoteDiscussNewAdapter(Context context, List<FormatLouCeng> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An empty list yields a placeholder view instead of a comment row.
        if (list.size() == 0) {
            return View.inflate(context, R.layout.note_discuss_empty, null);
        }
        View view;
        ViewHolder holderZore;
        // Holder pattern: first-level views are looked up once per inflated row and cached in its
        // tag, and recycled rows reuse them.
        if (convertView == null) {
            view = View.inflate(context, R.layout.note_discuss_item, null);
            holderZore = new ViewHolder();
            holderZore.iv_user_logo = (ImageView) view.findViewById(R.id.iv_user_logo);
            holderZore.tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
            holderZore.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            holderZore.iv_manager = (ImageView) view.findViewById(R.id.iv_manager);
            holderZore.tv_discuss_content = (TextView) view.findViewById(R.id.tv_discuss_content);
            holderZore.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holderZore.nine_grid_images = (NineGridView) view.findViewById(R.id.nine_grid_images);
            holderZore.list_view = (ListView) view.findViewById(R.id.list_view);
            holderZore.ll_discuss = (LinearLayout) view.findViewById(R.id.ll_discuss);
            holderZore.v_line_top = view.findViewById(R.id.v_line_top);
            view.setTag(holderZore);
        } else {
            view = convertView;
            holderZore = (ViewHolder) convertView.getTag();
        }
        // The divider above a row is hidden only for the first comment, so the list starts without
        // a line.
        if (position == 0) {
            holderZore.v_line_top.setVisibility(View.GONE);
        } else {
            holderZore.v_line_top.setVisibility(View.VISIBLE);
        }

        FormatLouCeng formatLouCeng = list.get(position);
        LouCengBean gailouBean = formatLouCeng.getGailouBean();

        int classNumber = gailouBean.getClassNumber();
        List<SubLouCengOne> sublous = formatLouCeng.getSublous();
        KLog.e("二级评论个数---" + (sublous == null ? 0 : sublous.size()));
        LouCengBean.CreaterBean creater = gailouBean.getCreater();
        final String name = creater.getName();
        String roles = creater.getRoles();
        final String url = creater.getImgUrl();
        final String userId = creater.getId();
        // Expects every comment to carry a creater with a user-degree object, since the chain
        // dereferences them without null checks.
        String degreeUrl = creater.getUserDegree().getUrl();
        final String createrId = gailouBean.getCreaterId();
        String textContent = gailouBean.getTextContent();
        final String createTime = gailouBean.getCreateTime();
        String thumbUpStatus = gailouBean.getThumbUp();

        LouCengBean.FatherCommentUserBean fatherCommentUser = gailouBean.getFatherCommentUser();
        final String discussId = gailouBean.getId();

        // When present, fatherName is the name of the user this comment answers, and it becomes
        // the "@name" prefix below.
        String fatherName = fatherCommentUser.getName();

        //讨论图片数组
        String img_urls = gailouBean.getImgUrls();
        //九宫格图片数组
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        // Image paths arrive as one comma-separated string. Each piece is prefixed with the server
        // base and used for both the thumbnail and the full image, so "a.jpg,b.jpg" gives two
        // ImageInfo entries.
        if (!TextUtils.isEmpty(img_urls)) {
            holderZore.nine_grid_images.setVisibility(View.VISIBLE);
            String[] img_url = img_urls.split(",");
            for (int i = 0; i < img_url.length; i++) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl("http://api.example/creditWell/" + img_url[i]);
                info.setBigImageUrl("http://api.example/creditWell/" + img_url[i]);
                imageInfo.add(info);
            }

            // A new click adapter on each bind replaces whatever images a recycled row showed.
            holderZore.nine_grid_images.setAdapter(new NineGridViewClickAdapter(context, imageInfo));
        } else {
            holderZore.nine_grid_images.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(fatherName)) {
            int length = fatherName.length();
            SpannableString discussContent = new SpannableString("@" + fatherName + textContent);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // The span ends at length + 1 so it covers the "@" plus the name. For "Tom" the text
            // starts "@Tom", and indices 0 to 4 are bold and theme-colored while the comment text
            // stays plain.
            discussContent.setSpan(styleSpan, 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discussContent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_app_theme)), 0, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderZore.tv_discuss_content.setText(discussContent);
        } else {
            holderZore.tv_discuss_content.setText(textContent);
        }
        //一级 name
        holderZore.tv_nick_name.setText(name);
        // The badge image is shown only when the author has a degree URL, and is hidden otherwise
        // so a recycled row does not keep another user's badge.
        if (TextUtils.isEmpty(degreeUrl)) {
            holderZore.iv_manager.setVisibility(View.GONE);
        } else {
            Glide.with(context).load("http://api.example/creditWell/" + degreeUrl).into(holderZore.iv_manager);
            holderZore.iv_manager.setVisibility(View.VISIBLE);
        }

        //一级 评论时间
        holderZore.tv_time.setText(createTime);

        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load("http://api.example/creditWell/" + url)
                    .transform(new GlideRoundTransformSolve(context, 5)).into(holderZore.iv_user_logo);
        } else {
            // Clearing cancels any pending load still aimed at this recycled ImageView, so it
            // cannot overwrite the placeholder set next.
            Glide.clear(holderZore.iv_user_logo);
            holderZore.iv_user_logo.setImageResource(R.drawable.icon_empty_user_circle_logo);
        }
        // The avatar and the title area both open the author's personal center, keyed by the
        // comment's createrId.
        holderZore.iv_user_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId", createrId);
                context.startActivity(intent);
            }
        });

        holderZore.ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                intent.putExtra("userId", createrId);
                context.startActivity(intent);
            }
        });

        // A tap anywhere else on the comment posts a DiscussEvent with this comment's id, author
        // name and createrId.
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
        /**
         * 二级 评论
         *
         */
        if (sublous == null || sublous.size() <= 0) {
            // ll_discuss is emptied in both branches because a recycled row still holds the reply
            // views of the comment it showed before; without this, replies would pile up across
            // positions.
            holderZore.ll_discuss.removeAllViews();
        } else {
            //二级评论item
            holderZore.ll_discuss.removeAllViews();
            // Reply views are inflated fresh on every bind rather than recycled, so each reply's
            // fields and listeners start clean.
            for (int i = 0; i < sublous.size(); i++) {
                final View viewTwo = View.inflate(context, R.layout.note_discuss_item_two, null);

                final ImageView iv_user_logo_two = (ImageView) viewTwo.findViewById(R.id.iv_user_logo);
                final TextView tv_nick_name_two = (TextView) viewTwo.findViewById(R.id.tv_nick_name);
                final ImageView iv_manager = (ImageView) viewTwo.findViewById(R.id.iv_manager);
                final TextView tv_discuss_content_two = (TextView) viewTwo.findViewById(R.id.tv_discuss_content);
                final TextView tv_time_two = (TextView) viewTwo.findViewById(R.id.tv_time);
                final MyListView list_view_two = (MyListView) viewTwo.findViewById(R.id.list_view);
                final View v_line_top_two = viewTwo.findViewById(R.id.v_line_top_two);

                SubLouCengOne subLouCengOne = sublous.get(i);
                LouCengBean louCengBeanTwo = subLouCengOne.getGailouBean();
                List<SubLouCengTwo> repls = subLouCengOne.getSubLouCengs();
                // The divider above each reply is hidden only for the first reply.
                if (i == 0) {
                    v_line_top_two.setVisibility(View.GONE);
                } else {
                    v_line_top_two.setVisibility(View.VISIBLE);
                }
                LouCengBean.CreaterBean createrTwo = louCengBeanTwo.getCreater();
                final String createrIdTwo = louCengBeanTwo.getCreaterId();
                final String nameTwo = createrTwo.getName();
                String rolesTwo = createrTwo.getRoles();
                String degreeUrlTwo = createrTwo.getUserDegree().getUrl();
                String imgUrlTwo = createrTwo.getImgUrl();
                final String userIdTwo = createrTwo.getId();
                final String discussIdTwo = louCengBeanTwo.getId();
                final String createTimeTwo = louCengBeanTwo.getCreateTime();
                final String textContentTwo = louCengBeanTwo.getTextContent();
                KLog.e("textContentTwo---" + textContentTwo);

                // A freshly inflated view needs no clearing, so without an avatar URL the layout's
                // default image stays.
                if (!TextUtils.isEmpty(imgUrlTwo)) {
                    Glide.with(context).load("http://api.example/creditWell/" + imgUrlTwo).transform(new GlideRoundTransformSolve(context, 1)).into(iv_user_logo_two);
                }
                tv_nick_name_two.setText(nameTwo);
                if (TextUtils.isEmpty(degreeUrlTwo)) {
                    iv_manager.setVisibility(View.GONE);
                } else {
                    Glide.with(context).load("http://api.example/creditWell/" + degreeUrlTwo).into(iv_manager);
                    iv_manager.setVisibility(View.VISIBLE);
                }
                tv_discuss_content_two.setText(textContentTwo);
                tv_time_two.setText(createTimeTwo);
                if (repls == null || repls.size() <= 0) {
                    list_view_two.setVisibility(View.GONE);
                } else {
                    list_view_two.setVisibility(View.VISIBLE);
                    // Third-level replies under this reply are bound by NoteDiscussTwoAdapter from
                    // repls.
                    NoteDiscussTwoAdapter adapter = new NoteDiscussTwoAdapter(context, repls, position);
                    list_view_two.setAdapter(adapter);
                }
                // Runs for every reply. The nested list sits inside a scrolling list, so it gets a
                // fixed height equal to all its rows. When repls is empty, the fresh list has no
                // adapter and the call returns at once.
                setListViewHeightBasedOnChildren(list_view_two);

                viewTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiscussEvent event = new DiscussEvent();
                        event.setId(discussIdTwo);
                        event.setName(nameTwo);
                        // Reply taps post a DiscussEvent like first-level ones, but the creator id
                        // is taken from the creater object's own id rather than from createrId.
                        event.setCreaterId(userIdTwo);
                        EventBus.getDefault().post(event);
                    }
                });

                iv_user_logo_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                        intent.putExtra("userId", createrIdTwo);
                        context.startActivity(intent);
                    }
                });
                tv_nick_name_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OtherPersonalCenterActivity.class);
                        intent.putExtra("userId", createrIdTwo);
                        context.startActivity(intent);
                    }
                });

                // Reply views are appended in the order of sublous.
                holderZore.ll_discuss.addView(viewTwo);
            }

        }

        return view;
    }

    /**
     * Appends a page of comments to the shared list and refreshes. There is no de-duplication, so
     * adding the same page twice shows its comments twice.
     */
    public void addData(List<FormatLouCeng> formatLouCengs) {
        list.addAll(formatLouCengs);
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv_user_logo;
        TextView tv_nick_name;
        LinearLayout ll_title;
        ImageView iv_manager;
        TextView tv_discuss_content;
        TextView tv_time;
        NineGridView nine_grid_images;
        ListView list_view;
        LinearLayout ll_discuss;
        View v_line_top;
    }

    /**
     * Sends a comment un-like request with the stored token in the authorization header. The
     * response is only checked for the token-expired text, which shows a toast and logs the user
     * out through LoginUtils.
     */
    private void postCancelZan(String id) {


        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        // Tagged with this adapter, so OkGo can cancel the request by that tag.
        OkGo.<String>post("https://api.example/creditWell/community/thumbDownComment")
                .tag(this)
                .headers("authorization", UserInfo.token)
                .cacheKey("cacheKey")
                .params(map)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        KLog.e(json);
                        if (json.contains("令牌失效")) {
                            Toast.makeText(context, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                            LoginUtils.outOfLogin(context);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        KLog.e(response.body());
                    }
                });
    }


    /**
     * Same request shape and token-expired handling as postCancelZan, but sent to the like
     * endpoint.
     */
    private void postZan(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkGo.<String>post("https://api.example/creditWell/community/thumbUpComment")
                .tag(this)
                .headers("authorization", UserInfo.token)
                .cacheKey("cacheKey")
                .params(map)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        KLog.e(json);
                        if (json.contains("令牌失效")) {
                            Toast.makeText(context, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                            LoginUtils.outOfLogin(context);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        KLog.e(response.body());
                    }
                });
    }

    //根据所有子项计算ListView完整显示所需的高度
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the current height is kept.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh, with no convertView, only so it can be measured.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height
            // whatever the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the rows plus the dividers between them: three rows of 40px with a 2px
        // divider give 120 + 2 * 2 = 124.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
