/* Stand-in for JPush (cn.jpush.android.api) TagAliasCallback: result of setting the alias and tags (0 = ok). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
