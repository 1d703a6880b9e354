/*
 * Covers posting to the forum: picking a group in ForumSelectActivity, composing text and a
 * picture in the rich text editor, sending, and finding the post in the circle list or a group
 * page. Each flow runs against the test server. It logs in where the poster matters, follows
 * launched intents with next and open, waits on asynchronous loads with idleUntil, and checks
 * stored rows with server.count. write reaches into the editor's view tree and sets the first
 * child of its first child, so it depends on that layout.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.adapter.ForumSelectAdapter;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.fragment.CircleFragmentTest;
import com.caldato.jiedaijia.javabean.ForumBean;
import com.caldato.jiedaijia.view.NineGrid.ImageInfo;
import com.caldato.jiedaijia.view.xrichtext.RichTextEditor;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The h2500dp qualifier gives a tall screen, the same approach SearchTest documents, so lists lay
 * out their rows and can be read with getChildAt.
 */
@Config(qualifiers = "h2500dp")
public class PostNoteActivityTest extends ServerTestCase {

    /** Types into the editor's first text block. */
    private static void write(PostNoteActivity a, String text) {
        ((TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.et_input_content)).getChildAt(0)).getChildAt(0)).setText(text);
    }

    @Test
    public void postsTextAndAPictureToThePickedGroupAndTheCircleShowsItFirst() throws Exception {
        login("13800000002", "abc123");
        // The floating button on the home screen from CircleFragmentTest's helper opens the post
        // screen, which starts with the group 贷款综合讨论.
        MainActivity home = CircleFragmentTest.circle(6);
        home.findViewById(R.id.iv_float).performClick();
        PostNoteActivity a = open(PostNoteActivity.class, next(home));
        assertEquals("贷款综合讨论", text(a, R.id.tv_forum));

        a.findViewById(R.id.tv_forum).performClick();
        ForumSelectActivity select = open(ForumSelectActivity.class, next(a));
        RecyclerView categories = select.findViewById(R.id.recycler);
        // The select screen shows two category rows, each with its own nested group list. The
        // current group is already selected, and tapping the other row's group closes the picker
        // and carries the new name back.
        idleUntil(() -> categories.getChildCount() == 2);
        RecyclerView current = categories.getChildAt(0).findViewById(R.id.item_recycler);
        RecyclerView other = categories.getChildAt(1).findViewById(R.id.item_recycler);
        idleUntil(() -> current.getChildCount() == 1 && other.getChildCount() == 1);
        assertTrue(current.getChildAt(0).isSelected());
        other.getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        assertEquals("闪电贷圈", text(a, R.id.tv_forum));

        // The text contains <, > and &, which the stored textContent must hold escaped as &lt;,
        // &gt; and &amp;.
        write(a, "今天<放款>了 & 到账");
        // Storage and camera permissions are granted before the picture button is tapped, so the
        // next intent is the photo picker, which receiveResult answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        a.findViewById(R.id.iv_img).performClick();
        // The picked file is a temp copy of a stub server image, so the upload reads a real file
        // and the stub itself is left unchanged.
        File picture = File.createTempFile("picked", ".png");
        picture.deleteOnExit();
        Files.copy(Paths.get("stubs/server/images/group1001.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        RichTextEditor editor = a.findViewById(R.id.et_input_content);
        // The wait for three entries from buildEditData shows the picture has been inserted beside
        // the text before sending starts.
        idleUntil(() -> editor.buildEditData().size() == 3);

        a.findViewById(R.id.tv_more).performClick();
        // a second tap while the picture uploads sends nothing
        assertEquals("帖子正在发送中...", clickForToast(a, R.id.tv_more));
        // The sent post opens its group page with the chosen group's id, 1001. The stored row
        // keeps the upload path, while textContent embeds the full image URL on the forum host.
        Intent forum = next(a);
        assertEquals(ForumDetailsActivity.class.getName() + " 1001", forum.getComponent().getClassName() + " " + forum.getStringExtra("id"));
        assertEquals(1, server.count("posts", "groupId", "1001", "createrId", "2", "contentImgUrls", "upload/1.jpg",
                "textContent", "<p><pre>今天&lt;放款&gt;了 &amp; 到账<br><img src=\"http://forum.example/creditWell/upload/1.jpg\"/><br><br> "));
        // Back on home, the new post is at row 2 of the circle list. Its first nine-grid image
        // opens a preview whose big image URL uses the api host, not the forum host stored in the
        // text.
        idleUntil(() -> CircleFragmentTest.text(home, 2, R.id.tv_content).trim().equals("今天<放款>了 & 到账"));
        ((ViewGroup) CircleFragmentTest.list(home).getChildAt(2).findViewById(R.id.nine_grid_images)).getChildAt(0).performClick();
        Intent preview = next(home);
        assertEquals("http://api.example/creditWell/upload/1.jpg", ((ImageInfo) ((List<?>) preview.getSerializableExtra("IMAGE_INFO")).get(0)).getBigImageUrl());
    }

    @Test
    public void aCategoryRowShowsItsOwnGroupsAndEachOnce() {
        // The screen is opened without login or extras. Its adapter only has to exist before the
        // test data replaces its contents.
        ForumSelectActivity select = open(ForumSelectActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForumSelectActivity.class));
        RecyclerView categories = select.findViewById(R.id.recycler);
        idleUntil(() -> categories.getAdapter() != null);
        ForumSelectAdapter adapter = (ForumSelectAdapter) categories.getAdapter();
        // seven groups, none, and no group list at all, bound in turn on one row view
        adapter.setNewData(Arrays.asList(new Gson().fromJson("[{groupList:[{name:1},{name:2},{name:3},{name:4},{name:5},{name:6},{name:7}]},"
                + "{groupList:[]},{}]", ForumBean.DataBean.GroupPropertyListBean[].class)));
        // One view holder is made and then bound to positions 0, 1 and 2 in turn, so each bind has
        // to overwrite what the previous one set on the shared row view.
        BaseViewHolder row = adapter.createViewHolder(categories, 0);
        adapter.bindViewHolder(row, 0);
        // The grid's adapter is read after two taps on ll_show_hot and must still count all seven
        // groups.
        row.itemView.findViewById(R.id.ll_show_hot).performClick();
        row.itemView.findViewById(R.id.ll_show_hot).performClick();
        RecyclerView grid = row.itemView.findViewById(R.id.item_recycler);
        assertEquals(7, grid.getAdapter().getItemCount());
        // Rebinding to the empty list must leave the grid with no adapter rather than the seven
        // groups from position 0. Position 2 has no groupList and passes as long as binding does
        // not throw.
        adapter.bindViewHolder(row, 1);
        assertNull(grid.getAdapter());
        adapter.bindViewHolder(row, 2);
    }

    @Test
    public void postFromAGroupPageGoesBackThere() {
        // The group page is opened while logged out, so its post button leads to login. After
        // login the page's two posts load, and the same button opens the post screen named for
        // that group.
        ForumDetailsActivity forum = open(ForumDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumDetailsActivity.class).putExtra("id", "1000").putExtra("name", "贷款综合讨论"));
        forum.findViewById(R.id.tv_more).performClick();
        assertEquals(LoginActivity.class.getName(), next(forum).getComponent().getClassName());
        login("13800000002", "abc123");
        RecyclerView posts = forum.findViewById(R.id.rv_circle);
        idleUntil(() -> posts.getChildCount() == 2);
        forum.findViewById(R.id.tv_more).performClick();
        PostNoteActivity a = open(PostNoteActivity.class, next(forum));
        assertEquals("发表 贷款综合讨论", text(a, R.id.tv_more) + " " + text(a, R.id.tv_forum));
        // An empty editor is refused with this toast before anything is sent.
        assertEquals("只有图片不能发帖", clickForToast(a, R.id.tv_more));
        write(a, "有人用过吗");
        a.findViewById(R.id.tv_more).performClick();
        // A successful send finishes the post screen and the group list grows from 2 to 3, with
        // the new post at row 0.
        idleUntil(() -> a.isFinishing() && posts.getChildCount() == 3);
        assertEquals("有人用过吗", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // a second post within the same minute is listed before the first
        forum.findViewById(R.id.tv_more).performClick();
        PostNoteActivity second = open(PostNoteActivity.class, next(forum));
        write(second, "第二帖");
        second.findViewById(R.id.tv_more).performClick();
        idleUntil(() -> second.isFinishing() && posts.getChildCount() == 4);
        assertEquals("第二帖", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void sendingWithAnExpiredLoginGoesToLogIn() {
        // With this token, sending brings the logged-elsewhere toast and a login screen. The count
        // of 0 shows that the post was not stored.
        UserInfo.token = "expired";
        PostNoteActivity a = open(PostNoteActivity.class, new Intent(RuntimeEnvironment.getApplication(), PostNoteActivity.class));
        write(a, "你好");
        assertEquals("您的账号在其他地方登陆了，请重新登录", clickForToast(a, R.id.tv_more));
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(0, server.count("posts", "textContent", "<p><pre>你好"));
    }
}
