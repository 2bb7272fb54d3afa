/*
 * Stand-in for the JPush SDK's TagAliasCallback (the push service is not rebuilt).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int resultCode, String alias, Set<String> tags);
}
