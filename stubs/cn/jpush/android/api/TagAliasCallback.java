// Stand-in for the JPush Android SDK's cn.jpush.android.api.TagAliasCallback (the push SDK is not
// available here): the result of an alias/tags request.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of an alias or tags request.
 */
public interface TagAliasCallback {
    /** code 0 means success; alias and tags are the ones requested. */
    void gotResult(int code, String alias, Set<String> tags);
}
