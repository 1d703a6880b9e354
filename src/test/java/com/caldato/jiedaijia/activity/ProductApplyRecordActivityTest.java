/*
 * Checks that the apply-record list starts empty and lists a product once its detail page has been
 * opened. Opening LoanProductDetailActivity with productId 2 and waiting for its title comes
 * first, and the second record screen is created only after that wait. Tapping the listed row
 * starts a page whose applyUrl and productName extras belong to that product.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ProductApplyRecordActivityTest extends ServerTestCase {

    @Test
    public void listsTheProductsTheUserOpenedAndOpensTheirApplyPage() {
        login("13800000002", "abc123");
        ProductApplyRecordActivity empty = Robolectric.setupActivity(ProductApplyRecordActivity.class);
        // The empty view turns visible only after the reply arrives, so the test waits rather than
        // asserting at once.
        idleUntil(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        // Waiting for the product's title ensures the detail load has completed before the record
        // list is read again.
        LoanProductDetailActivity product = open(LoanProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanProductDetailActivity.class).putExtra("productId", "2"));
        idleUntil(() -> text(product, R.id.tv_title).equals("安心借"));
        ProductApplyRecordActivity a = Robolectric.setupActivity(ProductApplyRecordActivity.class);
        ListView list = a.findViewById(R.id.lv_record);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("安心借", ((TextView) list.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent web = next(a);
        assertEquals("http://lender.example/anxin 安心借", web.getStringExtra("applyUrl") + " " + web.getStringExtra("productName"));
    }
}
