/*
 * Holds one shared stack of open activities, so any code can reach the most recently added one or
 * finish every open activity of a given class. Entries stay until they are removed or finished
 * here.
 */
package com.caldato.jiedaijia.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 打开中的 Activity 栈, 由 BaseActivity 登记
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity currentActivity() {
        // Returns null instead of throwing when nothing is registered.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** 结束指定类的所有 Activity */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because the loop removes from the stack, and Stack's fail-fast
        // iterator would throw on a change during iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }
}
