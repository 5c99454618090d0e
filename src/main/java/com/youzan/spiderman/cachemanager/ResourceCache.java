/*
 * Keeps in-memory size indexes for cached images, scripts and other files, keyed by digest or
 * path, and persists them. Initialization, cacheFile, removeFile and saves are queued on one
 * single-thread executor, so they run in submission order. Callers invoke ensureInit first; tasks
 * that record or save before loading completes do nothing. A dirty flag tracks unsaved changes,
 * and flush queues a save only while it is set.
 */
package com.youzan.spiderman.cachemanager;

import com.youzan.spiderman.event.EventBus;
import com.youzan.spiderman.cache.CacheDirectory;
import com.youzan.spiderman.cache.CacheUrl;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 释义：缓存的图片脚本以及其他文件的索引
 * 所有索引的读写都在同一个单线程池中执行<br>
 */
public class ResourceCache {

    //单例
    private static ResourceCache instance = null;

    //初始化完毕的标志
    boolean initialized = false;

    //写入标志
    private boolean dirty = false;

    //保存各类资源的索引
    ScriptIndex scriptIndex;
    ImageIndex imageIndex;
    FileIndex fileIndex;

    //同时只允许一个线程执行io
    private ExecutorService executor;

    private ResourceCache() {
        scriptIndex = ScriptIndex.getInstance();
        imageIndex = ImageIndex.getInstance();
        fileIndex = FileIndex.getInstance();
        // A single thread means queued tasks never overlap in reading or writing the indexes.
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * 单例
     */
    public static ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }

    /********* 生命周期 *********/
    public void ensureInit() {
        // initialized flips only inside the queued task, so each call made before loading finishes
        // queues another load.
        if (!initialized) {
            initAsync();
        }
    }

    //异步初始化
    private void initAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                imageIndex.load();
                scriptIndex.load();
                fileIndex.load();
                initialized = true;
                // initialized is set first so saveIfReady posts IndexReadyEvent and marks the
                // loaded indexes for saving.
                saveIfReady();
            }
        });
    }

    /**
     * 写合集到文件中
     */
    public void flush() {
        // Nothing is queued unless a change was recorded after the last save cleared dirty.
        flushIfDirty();
    }

    /**
     * 初始化完毕后发出通知并标记索引待保存
     */
    public void saveIfReady() {
        if (initialized) {
            EventBus.getInstance().post(new IndexReadyEvent());
            dirty = true;
        }
    }

    /********* 读写缓存 *********/
    //缓存新元素
    public void cacheFile(final CacheUrl url, final File file) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Requests that arrive before loading finishes are dropped, not retried later.
                if (initialized) {
                    // URLs that are neither images nor scripts are not recorded.
                    if (url.isImg()) {
                        recordImage(url.getMd5(), file);
                    } else if (url.isScript()) {
                        recordScript(url.getMd5(), file);
                    }
                }
            }
        });
    }

    /**
     * 以缓存目录的大小记录指定文件的索引
     */
    public void removeFile(final String path) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (initialized) {
                    // path becomes the key, and its value is the length reported for the cache
                    // directory File.
                    File f = new File(CacheDirectory.getFileCacheDir());
                    recordFile(path, f);
                }
            }
        });
    }

    private void recordScript(String md5, File mFile) {
        dirty = true;
        // An existing key keeps its first recorded size, but dirty is still set.
        if (scriptIndex.get(md5) == null) {
            scriptIndex.put(md5, mFile.length());
        }
    }

    final void recordImage(String md5, File mFile) {
        dirty = true;
        if (imageIndex.get(md5) == null) {
            imageIndex.put(md5, mFile.length());
        }
    }

    final void recordFile(String md5, File mFile) {
        dirty = true;
        if (fileIndex.get(md5) == null) {
            fileIndex.put(md5, mFile.length());
        }
    }

    /**
     * putAll replaces entries whose keys already exist with values from the given map.
     */
    void loadScriptIndex(LinkedHashMap<String, Long> index) {
        dirty = true;
        scriptIndex.putAll(index);
    }

    void loadImageIndex(LinkedHashMap<String, Long> index) {
        dirty = true;
        imageIndex.putAll(index);
    }

    void loadFileIndex(LinkedHashMap<String, Long > index) {
        dirty = true;
        fileIndex.putAll(index);
    }

    /**
     * 异步保存索引
     */
    private void flushIfDirty() {
        // dirty is read on the caller's thread before the save task is queued.
        if (dirty) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A save that runs before loading completes leaves dirty set, so a later flush
                    // can still save.
                    if (initialized) {
                        // dirty is cleared on the executor just before the save runs.
                        dirty = false;
                        imageIndex.save();
                        scriptIndex.save();
                        fileIndex.save();
                    }
                }
            });
        }
    }
}
