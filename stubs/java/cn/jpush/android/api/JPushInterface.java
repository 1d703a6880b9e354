// Plain stand-in for the JPush push service (cn.jpush.android.api), which cannot run here: it keeps
// the alias and tags the app sets, per sequence, and sends nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static final Set<String> tags = new HashSet<>();

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
    }
}
