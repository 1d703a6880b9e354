/*
 * Exercises RequestInter.getData against the test server through a listener that records each
 * callback as a string in outcomes, in call order. A reply body, even one reporting a wrong
 * password, goes to parseData, and an unknown path goes to parseErrorData. With a stale token the
 * request logs the user out instead: only "start" is recorded, the token is cleared in UserInfo
 * and in preferences, an OutOfLoginEvent and then a logged-out LoginEvent are posted, and
 * LoginActivity is started.
 */
package com.caldato.jiedaijia.inter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.caldato.jiedaijia.ServerTestCase;
import com.caldato.jiedaijia.activity.LoginActivity;
import com.caldato.jiedaijia.common.UserInfo;
import com.caldato.jiedaijia.event.LoginEvent;
import com.caldato.jiedaijia.event.OutOfLoginEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RequestInterTest extends ServerTestCase {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> outcomes = new ArrayList<>();

    private RequestInter inter(Context context) {
        RequestInter inter = new RequestInter(context);
        inter.setRequestListener(new RequestInter.RequestListener() {
            @Override
            public void startLoading() {
                outcomes.add("start");
            }

            @Override
            public void parseData(String body) {
                outcomes.add("data:" + body);
            }

            @Override
            public void parseErrorData(String body) {
                outcomes.add("error:" + body);
            }
        });
        return inter;
    }

    @Test
    public void replyBodyReachesParseData() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800000001");
        params.put("password", "wrong");
        inter(Robolectric.setupActivity(LoginActivity.class)).getData("http://api.example/creditWell/user/normalLogin", true, params);
        idleUntil(() -> outcomes.size() == 2);
        assertEquals("start", outcomes.get(0));
        // A failed login still arrives as data: the server's message is in the body passed to
        // parseData, not routed to the error path.
        assertTrue(outcomes.get(1), outcomes.get(1).startsWith("data:") && outcomes.get(1).contains("手机号或密码错误"));
    }

    @Test
    public void errorReplyReachesParseErrorData() {
        inter(Robolectric.setupActivity(LoginActivity.class)).getData("http://api.example/creditWell/no/suchPath", false, null);
        idleUntil(() -> outcomes.size() == 2);
        assertTrue(outcomes.get(1), outcomes.get(1).startsWith("error:") && outcomes.get(1).contains("接口不存在"));
    }

    @Test
    public void invalidTokenLogsOut() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // commit() writes at once, so the stale token is stored before the request starts.
        activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        UserInfo.token = "stale";
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Unregistering in finally keeps a failed wait from leaving this subscriber on the default
        // bus for later tests.
        try {
            inter(activity).getData("http://api.example/creditWell/user/getUser", false, null);
            idleUntil(() -> events.received.size() == 2);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Only "start": neither parse callback runs for an invalid-token reply.
        assertEquals(1, outcomes.size());
        assertEquals("", UserInfo.token);
        assertEquals("", activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("token", null));
        assertTrue(events.received.get(0) instanceof OutOfLoginEvent);
        assertTrue(((LoginEvent) events.received.get(1)).isOut());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    public static class Events {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onOut(OutOfLoginEvent event) {
            received.add(event);
        }

        @Subscribe
        public void onLogin(LoginEvent event) {
            received.add(event);
        }
    }
}
