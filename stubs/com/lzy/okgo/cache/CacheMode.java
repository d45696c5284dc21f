/* Stand-in for OkGo 3 (com.lzy.okgo) CacheMode: only the mode the app sets; responses are never cached. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
