/*
 * Tests of the app's start: the splash screen, the advert it may show, the home screen's reaction
 * to a ChangePageEvent, and restoring a saved login when the application is created. Started
 * intents are read from the application's shadow through nextStarted. That helper polls because
 * each start follows asynchronous work. home() picks the expected home class from the flavour's
 * app name, so the same assertions hold for both flavours.
 */
package com.caldato.jiedaijia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.caldato.dajindai.activity.MainDaJinDaiActivity;
import com.caldato.jiedaijia.R;
import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.common.BaseApplication;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.ChangePageEvent;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends ServerTestCase {

    /**
     * One-element array so that the lambda in nextStarted can store the intent it found; a lambda
     * cannot assign a local variable.
     */
    private Intent[] started = new Intent[1];

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // in order, and the loop idles until one exists.
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The home of the flavour this build names in flavor_app_name. */
    private static String home() {
        boolean dajindai = "大金贷".equals(RuntimeEnvironment.getApplication().getString(R.string.flavor_app_name));
        return (dajindai ? MainDaJinDaiActivity.class : MainActivity.class).getName();
    }

    @Test
    public void splashWithoutAdvertGoesHome() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(home(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashShowsAdvertThenGoesHome() {
        server.setAdvert("img/advert.png,http://click.example/");
        Robolectric.setupActivity(SplashActivity.class);
        Intent advert = nextStarted();
        assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals("http://api.example/creditWell/img/advert.png", advert.getStringExtra("advert"));

        Activity shown = Robolectric.buildActivity(AdvertActivity.class, advert).setup().get();
        ImageView picture = (ImageView) shown.findViewById(R.id.iv_advert);
        idleUntil(() -> picture.getDrawable() instanceof GlideBitmapDrawable); // stubs/server/images/advert.png
        // Three seconds of main-looper time after the picture is shown are enough for the advert
        // screen to move on to home by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(home(), nextStarted().getComponent().getClassName());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void tappedAdvertOpensItsPageOverHome() {
        // The advert screen is started directly with both extras, without going through the splash
        // screen.
        Intent advert = new Intent().putExtra("advert", "http://api.example/creditWell/img/ad.png").putExtra("clickUrl", "http://click.example/");
        Activity shown = Robolectric.buildActivity(AdvertActivity.class, advert).setup().get();
        shown.findViewById(R.id.iv_advert).performClick();
        Intent page = nextStarted();
        assertEquals(BannerWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://click.example/", page.getStringExtra("url"));
        // The banner page is started first and home right after it, so home lies under the
        // advert's page.
        assertEquals(home(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeSwitchesTabOnChangePageEvent() {
        // The controller is kept so that the activity can be destroyed at the end of the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertTrue(((RadioButton) home.findViewById(R.id.rb_main_home)).isChecked());
        ChangePageEvent event = new ChangePageEvent();
        // Page 2 selects the circle tab, which replaces the home tab checked at start.
        event.setPage(2);
        EventBus.getDefault().post(event);
        assertTrue(((RadioButton) home.findViewById(R.id.rb_main_circle)).isChecked());
        controller.destroy();
    }

    @Test
    public void savedLoginAndToggleAreRestoredAtStart() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so both preferences are stored before onCreate reads them
        // again.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("token", "t1").putString("userName", "13800000001").commit();
        app.getSharedPreferences("toggle", Context.MODE_PRIVATE).edit().putString("toggle", "open").commit();
        ((BaseApplication) app).onCreate();
        assertEquals("t1", UserInfo.token);
        assertEquals("13800000001", UserInfo.phone);
        assertEquals("open", UserInfo.toggle);
    }
}
