/*
 * Built when this holder class first loads, which makes the lazy singleton thread-safe.
 */
package com.youzan.jsbridge.util;

/**
 * 保持线程池单例，懒加载 <p>
 */
class ThreadManagerHolder {
    static ThreadManager instance = new ThreadManager();
}
