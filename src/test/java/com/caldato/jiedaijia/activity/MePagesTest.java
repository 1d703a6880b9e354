/*
 * Checks the screens reached from the me tab's rows: points levels, credit evaluation, loan
 * progress with a dial-out to the manager, feedback, frequent questions, and share targets. row()
 * waits until a list's layout manager has a view at the given position. installWeixin puts a fake
 * package into the shadow package manager, which flips the installed check in the last test.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The pages the me tab's rows open. */
public class MePagesTest extends ServerTestCase {

    private static View row(RecyclerView rv, int i) {
        // Waiting on findViewByPosition instead of a child count makes sure that exact position
        // has been laid out, not merely some rows.
        idleUntil(() -> rv.getLayoutManager().findViewByPosition(i) != null);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void installWeixin() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
    }

    @Test
    public void pointsShowMyLevelAndMaskTheHigherOnes() {
        login("13800000002", "abc123");
        // The points value arrives through the intent extra. Here 35 falls in the first level's
        // 0-99 range, so that row carries the tag.
        PointsActivity a = open(PointsActivity.class, new Intent().putExtra("point", "35"));
        assertEquals("35", text(a, R.id.tv_point));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        View mine = row(rv, 0);
        assertEquals("0-99", rowText(mine, R.id.tv_point_num));
        assertEquals("新手上路", rowText(mine, R.id.tv_point_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_tag).getVisibility());
        // Row 2 is the level above 499, which is higher than 35, so its name is masked and it
        // shows no tag.
        View higher = row(rv, 2);
        assertEquals(">499", rowText(higher, R.id.tv_point_num));
        assertEquals("**", rowText(higher, R.id.tv_point_name));
        assertEquals(View.GONE, higher.findViewById(R.id.iv_tag).getVisibility());
    }

    @Test
    public void creditAssetsShowTheEvaluation() {
        login("13800000001", "123456");
        CreditAssetsActivity a = Robolectric.setupActivity(CreditAssetsActivity.class);
        idleUntil(() -> text(a, R.id.tv_credit_value).equals("征信额度5000"));
    }

    @Test
    public void progressShowsStateAndDialsTheManager() {
        login("13800000002", "abc123");
        // This user has no application, so only the status text is awaited. The other user, logged
        // in next, also gets a manager row.
        DaJinDaiActivity none = Robolectric.setupActivity(DaJinDaiActivity.class);
        idleUntil(() -> text(none, R.id.tv_status).equals("您还没有提交大额贷款申请"));
        login("13800000001", "123456");
        DaJinDaiActivity a = Robolectric.setupActivity(DaJinDaiActivity.class);
        View manager = row(a.findViewById(R.id.recyclerView), 1);
        assertEquals("审核中，信贷经理会尽快联系您", text(a, R.id.tv_status));
        assertEquals("李经理", rowText(manager, R.id.tv_name));
        manager.findViewById(R.id.tv_phone).performClick();
        Intent dial = next(a);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02100000002", dial.getDataString());
    }

    @Test
    public void feedBackIsSentAndEmptyRefused() {
        FeedBackActivity a = Robolectric.setupActivity(FeedBackActivity.class);
        // Empty content is refused with a toast. After typing, the success toast appears and the
        // screen finishes.
        assertEquals("反馈内容不能为空", clickForToast(a, R.id.btn_submit));
        type(a, R.id.et_content, "希望增加更多产品");
        assertEquals("提交成功，感谢您的反馈", clickForToast(a, R.id.btn_submit));
        assertTrue(a.isFinishing());
    }

    @Test
    public void questionOpensItsDetails() {
        FrequentlyQuestionActivity a = Robolectric.setupActivity(FrequentlyQuestionActivity.class);
        ListView lv = a.findViewById(R.id.lv_question);
        lv.performItemClick(null, 2, 2);
        QuestionDetailsActivity details = open(QuestionDetailsActivity.class, next(a));
        assertEquals("为什么申请没有通过？", text(details, R.id.tv_question_title));
        // The content spans a line break, so the check looks for the text on both sides of it.
        assertTrue(text(details, R.id.tv_question_content).contains("过高。\n建议"));
    }

    @Test
    public void weixinCheckAndShareTargets() {
        // With no package installed, the check fails and both share targets answer with
        // not-installed toasts.
        assertFalse(ContactServiceActivity.isWeixinAvilible(RuntimeEnvironment.getApplication()));
        SharedActivity a = Robolectric.setupActivity(SharedActivity.class);
        assertEquals("您未安装微信，请安装！", clickForToast(a, R.id.tv_weixin_friend));
        assertEquals("您未安装手机QQ，请安装！", clickForToast(a, R.id.tv_qq));
        installWeixin();
        assertTrue(ContactServiceActivity.isWeixinAvilible(RuntimeEnvironment.getApplication()));
        // With the package present the check passes, but sharing still fails because no share
        // platform is available.
        assertEquals("失败没有可用的分享平台", clickForToast(a, R.id.tv_weixin));
    }
}
