/*
 * Drives the three-page personal-info screen against the test server. Each page is filled by view
 * id and saved with its save button, and the toast that follows is the result. The test then
 * checks what the server stored and a later screen that reads the same data back. page, save and
 * field all reach a page through the support fragment manager's fragment list by index, so they
 * rely on that list holding the pages in order 0, 1, 2. Both tests log in first, because the
 * stored record is checked under userId 2.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.javabean.City;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PersonalInfoActivityTest extends ServerTestCase {

    /**
     * i is a position in getFragments(), not a page id. If fewer than i + 1 fragments are
     * attached, get(i) throws IndexOutOfBoundsException.
     */
    private static View page(PersonalInfoActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** Fills the page's fields by id and text, saves and waits for the reply's toast. */
    private static String save(PersonalInfoActivity a, int i, Object... idsAndTexts) {
        // idsAndTexts alternates an Integer view id and a String, so an odd length fails on the k
        // + 1 read. With no pairs, as in the first call of the first test, the page is saved
        // untouched.
        for (int k = 0; k < idsAndTexts.length; k += 2) {
            ((TextView) page(a, i).findViewById((Integer) idsAndTexts[k])).setText((String) idsAndTexts[k + 1]);
        }
        // The toast count is taken before the click, so the wait ends only on a new toast and not
        // on one left by an earlier save. getTextOfLatestToast then reads that new toast.
        int shown = ShadowToast.shownToastCount();
        page(a, i).findViewById(R.id.btn_save).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String field(PersonalInfoActivity a, int i, int id) {
        return ((TextView) page(a, i).findViewById(id)).getText().toString();
    }

    @Test
    public void threePagesSaveInTurnAndComeBack() {
        login("13800000002", "abc123");
        PersonalInfoActivity a = Robolectric.setupActivity(PersonalInfoActivity.class);
        // Saving the untouched first page is refused with the empty-name message.
        assertEquals("姓名不能为空", save(a, 0));
        // Location permissions are granted before the city field is tapped, and the next intent
        // must be the city picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        page(a, 0).findViewById(R.id.tv_live_city).performClick();
        Intent picker = next(a);
        assertEquals(CityPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result comes back as a City under "address". The second test expects this
        // pairing of name 上海 and code 310100 in the stored record.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address", new City("上海", "shanghai", "310100")));
        assertEquals("保存成功", save(a, 0, R.id.et_name, "小雨", R.id.et_phone_num, "13800000002", R.id.et_id_number, "310101199502021234",
                R.id.tv_marriage_state, "未婚", R.id.tv_educational_background, "本科"));
        // After each successful save the next page's radio button becomes checked, and the third
        // save finishes the activity.
        assertTrue(((RadioButton) a.findViewById(R.id.rb_identity)).isChecked());
        assertEquals("保存成功", save(a, 1, R.id.tv_profession, "上班族", R.id.tv_work_time, "1-3年", R.id.tv_public_funds, "是",
                R.id.tv_society_insurance, "否"));
        assertTrue(((RadioButton) a.findViewById(R.id.rb_asset)).isChecked());
        assertEquals("保存成功", save(a, 2, R.id.tv_credit_card, "否", R.id.tv_house, "无房产", R.id.tv_car, "有车产",
                R.id.tv_success_loan, "否", R.id.tv_credit_state, "信用记录良好"));
        assertTrue(a.isFinishing());

        // The assignment compiles only because BigLoanApplyOneActivity extends
        // PersonalInfoActivity, so the same helpers reach its pages. Its fields fill
        // asynchronously, so the wait checks one field from each of the three pages.
        PersonalInfoActivity b = Robolectric.setupActivity(BigLoanApplyOneActivity.class);
        idleUntil(() -> field(b, 0, R.id.tv_live_city).equals("上海") && field(b, 1, R.id.tv_society_insurance).equals("否")
                && field(b, 2, R.id.tv_credit_state).equals("信用记录良好"));
        assertEquals("大额贷款", text(b, R.id.tv_title));
        assertEquals("本科", field(b, 0, R.id.tv_educational_background));
    }

    @Test
    public void theSavedCityShownIsSavedWithItsCode() {
        login("13800000002", "abc123");
        // Setting UserInfo's city before the activity is created makes page 0 show it without the
        // picker. The server count then shows that the save sent the code along with the name.
        UserInfo.city = "上海";
        UserInfo.cityCode = "310100";
        PersonalInfoActivity a = Robolectric.setupActivity(PersonalInfoActivity.class);
        assertEquals("上海", field(a, 0, R.id.tv_live_city));
        assertEquals("保存成功", save(a, 0, R.id.et_name, "小雨", R.id.et_phone_num, "13800000002", R.id.et_id_number, "310101199502021234",
                R.id.tv_marriage_state, "未婚", R.id.tv_educational_background, "本科"));
        assertEquals(1, server.count("userDetails", "userId", "2", "cityName", "上海", "cityCode", "310100"));
    }
}
