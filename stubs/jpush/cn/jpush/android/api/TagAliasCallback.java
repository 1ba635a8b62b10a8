/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api), which no public registry serves.
 * Only the member the app calls. The push service itself is not rebuilt.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int errorCode, String alias, Set<String> tags);
}
