// Stand-in for OkGo's cache modes; requests always go to the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
