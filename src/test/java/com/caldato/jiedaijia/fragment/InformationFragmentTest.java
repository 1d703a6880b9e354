package com.caldato.jiedaijia.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.BannerWebActivity;
import com.caldato.jiedaijia.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InformationFragmentTest extends ServerTestCase {

    @Test
    public void informationTabListsArticlesAndOpensOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_main_information).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof InformationFragment);
        RecyclerView rv = main.getSupportFragmentManager().findFragmentById(R.id.fl_main).getView().findViewById(R.id.recyclerView);
        idleUntil(() -> rv.getLayoutManager().findViewByPosition(1) != null);
        View newest = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("申请贷款前，先算清这几笔账", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        newest.performClick();
        Intent article = next(main);
        assertEquals(BannerWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://www.company.example/info/2.html", article.getStringExtra("url"));
    }
}
