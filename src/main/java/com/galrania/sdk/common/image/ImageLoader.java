/*
 * Loads images for views through one process-wide instance that checks a memory LRU of decoded
 * bitmaps, then a disk store of raw bytes keyed by URL, then the network. Decoding and
 * transformations run on a two-thread pool, and every outcome is posted to the main looper.
 * executeLoad does the memory check on the caller's thread and moves to the pool for the disk
 * check. On a miss, fetchFromNetwork enqueues a request whose bytes return through
 * handleNetworkResponse, which goes back to the pool to store, decode and cache them. init (or
 * with, lazily) must run first. After destroy, the synchronized getters return null and loads end
 * in deliverError.
 */
package com.galrania.sdk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.galrania.sdk.common.config.ConfigManager;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.volley.BasicNetwork;
import com.galrania.sdk.common.volley.DefaultRetryPolicy;
import com.galrania.sdk.common.volley.HttpStack;
import com.galrania.sdk.common.volley.NetworkResponse;
import com.galrania.sdk.common.volley.Request;
import com.galrania.sdk.common.volley.RequestQueue;
import com.galrania.sdk.common.volley.Response;
import com.galrania.sdk.common.volley.VolleyError;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 图片加载器 - 全局单例
 * <p>
 * 管理 RequestQueue、三级缓存（内存→磁盘→网络）和主线程回调分发。
 */
public class ImageLoader {

    /**
     * Volatile is what makes the double-checked locking in getInstance sound, so a thread never
     * sees a partly constructed instance.
     */
    private static volatile ImageLoader instance;

    /**
     * Written only under the instance lock (initialize, destroy) but read without it in with.
     * Every getter returns null while this is false.
     */
    private volatile boolean initialized = false;
    private RequestQueue requestQueue;
    private MemoryCache memoryCache;
    private ImageDiskCache diskCache;
    private ExecutorService decodeExecutor;
    /**
     * Created once in initialize; destroy does not clear it, so results can still be posted to the
     * main thread after destroy.
     */
    private Handler mainHandler;
    private Context context;

    private ImageLoader() {
        // 单例私有构造函数
    }

    /**
     * 获取单例实例
     *
     * @return ImageLoader 实例
     */
    public static ImageLoader getInstance() {
        // The unlocked check keeps the common path free of synchronization; the second check
        // inside the lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化图片加载器
     * <p>
     * 初始化 Volley RequestQueue、内存缓存、磁盘缓存和解码线程池。
     *
     * @param context 应用上下文
     */
    public static void init(Context context) {
        try {
            if (context != null) {
                // The singleton keeps the application context rather than the caller's context,
                // since it lives for the whole process.
                getInstance().initialize(context.getApplicationContext());
            } else {
                if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "init() called with null context");
            }
        } catch (Exception e) {
            // init never throws; a failed init only shows up later as loads failing with "not
            // initialized".
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error during init", e);
        }
    }

    /**
     * 内部初始化逻辑
     */
    private synchronized void initialize(Context context) {
        // Repeated calls are no-ops. After destroy the flag is false again, so a later call builds
        // a fresh queue, caches and pool.
        if (initialized) {
            if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "ImageLoader already initialized");
            return;
        }

        this.context = context;

        // 初始化 Volley RequestQueue（2个工作线程）
        // 网络请求并发控制由请求队列的工作线程数管理
        BasicNetwork network = new BasicNetwork(new HttpStack());
        // Two worker threads cap how many network fetches run at once, independent of the two
        // decode threads.
        requestQueue = new RequestQueue(new com.galrania.sdk.common.volley.DiskCache(), network, 2);
        // The queue must be started before fetchFromNetwork adds requests to it.
        requestQueue.start();

        // 初始化内存缓存
        memoryCache = new MemoryCache();

        // 初始化磁盘缓存
        diskCache = new ImageDiskCache(context);

        // 初始化解码线程池（2线程），与网络下载线程独立
        decodeExecutor = Executors.newFixedThreadPool(2);

        // 初始化主线程 Handler
        mainHandler = new Handler(Looper.getMainLooper());

        // Set last, while holding the lock that the getters also take, so no getter can hand out a
        // half-built set of fields.
        initialized = true;
        if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "ImageLoader initialized");
    }

    /**
     * 创建图片加载请求构建器
     *
     * @param context 上下文
     * @return ImageRequestBuilder 实例
     */
    public static ImageRequestBuilder with(Context context) {
        try {
            if (context == null) {
                if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "with() called with null context");
                // Thrown inside the try, so it is logged by the catch below and then rethrown to
                // the caller.
                throw new IllegalArgumentException("Context must not be null");
            }

            // 确保加载器已初始化
            if (!getInstance().initialized) {
                // The check is unlocked, so two callers may both reach init, but initialize is
                // synchronized and idempotent, so only one set of resources is built.
                init(context);
            }

            return new ImageRequestBuilder(context);
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error in with()", e);
            // Because only unchecked exceptions can reach here, the precise rethrow lets with
            // avoid declaring a throws clause.
            throw e;
        }
    }

    /**
     * 取消所有图片请求
     * <p>
     * 用于清理资源，取消所有正在进行的请求。
     */
    public void cancelAll() {
        try {
            if (requestQueue != null) {
                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        // Accepting every request means nothing in the queue is spared. Decode
                        // tasks already on the pool are not affected by this.
                        return true; // 取消所有请求
                    }
                });
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error cancelling all requests", e);
        }
    }

    /**
     * 销毁 ImageLoader，释放所有资源
     * <p>
     * 停止请求队列、清空缓存、关闭线程池。
     */
    public synchronized void destroy() {
        // Requests are cancelled before the queue is stopped, so queued requests are dropped
        // rather than left waiting on a stopped queue.
        try {
            // 取消所有请求
            cancelAll();

            // 停止请求队列
            if (requestQueue != null) {
                requestQueue.stop();
                requestQueue = null;
            }

            // 清空内存缓存
            if (memoryCache != null) {
                memoryCache.clear();
                memoryCache = null;
            }

            // 清除磁盘缓存引用
            if (diskCache != null) {
                // Only the reference is dropped; this method removes nothing from disk, so cached
                // bytes survive a destroy and re-init.
                diskCache = null;
            }

            // 关闭解码线程池
            if (decodeExecutor != null) {
                // shutdownNow interrupts running decode tasks and discards queued ones; any later
                // execute call is rejected and lands in the RejectedExecutionException handlers.
                decodeExecutor.shutdownNow();
                decodeExecutor = null;
            }

            // Cleared while still holding the lock, so the getters see either the full set of
            // resources or nulls.
            initialized = false;
            if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "ImageLoader destroyed");
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error during destroy", e);
        }
    }

    // ==================== 内部方法 ====================

    /**
     * 执行图片加载 - 三级缓存查找流程
     * <p>
     * 流程: 内存缓存 → 磁盘缓存 → 网络下载 → 解码缩放 → 变换 → 回调
     *
     * @param builder  请求构建器（包含URL、目标尺寸、变换等配置）
     * @param target   目标 ImageView（用于 URL 验证）
     * @param callback 加载结果回调
     */
    void executeLoad(final ImageRequestBuilder builder, final ImageViewTarget target,
                     final LoadCallback callback) {

        final ExecutorService executor = getDecodeExecutor();
        // If init never ran, mainHandler is also null, so deliverError only logs and neither
        // target nor callback hears back.
        if (executor == null) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "ImageLoader not initialized");
            deliverError(target, callback, new IllegalStateException("ImageLoader not initialized"));
            return;
        }

        final String url = builder.getUrl();
        final int width = builder.getWidth();
        final int height = builder.getHeight();
        final Bitmap.Config config = builder.getDecodeConfig();
        final List<ImageTransformation> transformations = builder.getTransformations();
        final boolean skipCache = builder.isSkipCache();
        final boolean fadeIn = builder.isFadeIn();

        // 生成缓存 key
        final String cacheKey = ImageCacheKey.buildKey(url, width, height, config, transformations);

        // The log labels skipCache as skipMemory and fadeIn as skipDisk, which matches how the two
        // flags gate the caches below.
        if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader",
                "executeLoad start: url=%s, target=%dx%d, skipMemory=%s, skipDisk=%s, transformations=%d",
                SdkLogger.redactUrl(url), width, height, skipCache, fadeIn,
                transformations != null ? transformations.size() : 0);

        // 第一级：内存缓存查找
        final MemoryCache memCache = getMemoryCache();
        // Memory entries use cacheKey, which folds in size, config and transformations, while the
        // disk uses the bare url. So one download can serve several sizes, but each size is
        // decoded and held separately in memory.
        if (!skipCache && memCache != null) {
            Bitmap memBitmap = memCache.get(cacheKey);
            // A bitmap recycled after it was cached counts as a miss and falls through to the disk
            // and network path.
            if (memBitmap != null && !memBitmap.isRecycled()) {
                if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "Memory cache hit for: %s",
                        SdkLogger.redactUrl(url));
                // Even a hit is delivered by posting to the main looper, so the callback always
                // runs asynchronously, never inside executeLoad.
                deliverSuccess(target, callback, memBitmap);
                return;
            }
            if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "Memory cache miss for: %s",
                    SdkLogger.redactUrl(url));
        } else {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("ImageLoader", "Memory cache skipped: url=%s, skipMemory=%s, cacheAvailable=%s",
                        SdkLogger.redactUrl(url), skipCache, memCache != null);
            }
        }

        // 提交到解码线程池，按顺序执行磁盘缓存查找 → 网络请求
        try {
            // The disk read happens off the calling thread; the network step is then started from
            // this pool thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 验证目标 View 是否仍然有效
                        if (target != null && !target.isUrlTagged()) {
                            if (SdkLogger.isEnabled()) SdkLogger.verbose("ImageLoader", "Target invalid, skip loading: %s",
                                    SdkLogger.redactUrl(url));
                            return;
                        }

                        // 第二级：磁盘缓存查找
                        ImageDiskCache disk = getDiskCache();
                        // fadeIn set to true bypasses the disk read here and also the disk write
                        // in handleNetworkResponse.
                        if (!fadeIn && disk != null) {
                            try {
                                byte[] diskData = disk.get(url);
                                // A null or zero-length entry is treated exactly like a miss.
                                if (diskData != null && diskData.length > 0) {
                                    if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "Disk cache hit for: %s",
                                            SdkLogger.redactUrl(url));

                                    // 解码图片（带采样）
                                    Bitmap decodedBitmap = decodeAndTransform(diskData, width, height, config, transformations);
                                    // Cached bytes that fail to decode fall through to a network
                                    // fetch rather than reporting an error.
                                    if (decodedBitmap != null) {
                                        // 磁盘缓存命中后也写入内存缓存
                                        MemoryCache mem = getMemoryCache();
                                        // skipCache blocks writing to memory as well as reading
                                        // from it.
                                        if (!skipCache && mem != null) {
                                            mem.put(cacheKey, decodedBitmap);
                                        }
                                        deliverSuccess(target, callback, decodedBitmap);
                                        return;
                                    } else {
                                        if (SdkLogger.isEnabled()) SdkLogger.warn("ImageLoader",
                                                "Disk cache decode failed, fallback network: %s",
                                                SdkLogger.redactUrl(url));
                                    }
                                }
                                if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "Disk cache miss for: %s",
                                        SdkLogger.redactUrl(url));
                            } catch (Exception e) {
                                if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error loading from disk cache", e);
                                // 磁盘缓存查找失败，继续走网络加载流程
                            }
                        } else {
                            if (SdkLogger.isEnabled()) {
                                SdkLogger.debug("ImageLoader", "Disk cache skipped: url=%s, skipDisk=%s, cacheAvailable=%s",
                                        SdkLogger.redactUrl(url), fadeIn, disk != null);
                            }
                        }

                        // 第三级：网络下载
                        fetchFromNetwork(url, width, height, config, transformations,
                                skipCache, fadeIn, cacheKey, target, callback);

                    } catch (Exception e) {
                        // Any unexpected failure in the disk step, including a throwing decode or
                        // transformation, also falls back to the network.
                        if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error loading from disk cache", e);
                        // 磁盘缓存查找失败，继续走网络加载流程
                        fetchFromNetwork(url, width, height, config, transformations,
                                skipCache, fadeIn, cacheKey, target, callback);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Decode executor rejected image load", e);
            // Rejection occurs once the pool has been shut down by destroy; the caller is told
            // through the error path rather than left waiting.
            deliverError(target, callback, e);
        }
    }

    /**
     * 通过网络下载图片
     *
     * @param url            图片URL
     * @param width          目标宽度
     * @param height         目标高度
     * @param config         解码配置
     * @param transformations 变换列表
     * @param skipCache      是否跳过内存缓存
     * @param fadeIn         是否跳过磁盘缓存
     * @param cacheKey       缓存 key
     * @param target         目标 ImageView
     * @param callback       加载结果回调
     */
    private void fetchFromNetwork(final String url, final int width, final int height,
                                  final Bitmap.Config config,
                                  final List<ImageTransformation> transformations,
                                  final boolean skipCache, final boolean fadeIn,
                                  final String cacheKey,
                                  final ImageViewTarget target,
                                  final LoadCallback callback) {

        // Checked early so no request is built after destroy; it is checked again before
        // enqueueing because destroy can run in between.
        if (getRequestQueue() == null) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "fetchFromNetwork failed: RequestQueue unavailable, url=%s",
                    SdkLogger.redactUrl(url));
            deliverError(target, callback, new IllegalStateException("RequestQueue unavailable"));
            return;
        }

        if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "Fetching from network: %s", SdkLogger.redactUrl(url));

        // 请求原始 byte[]，由 ImageLoader 在解码线程池中解码
        Request<byte[]> volleyRequest = new Request<byte[]>(
                0, // GET
                url,
                createErrorListener(url, target, callback)
        ) {
            @Override
            protected void deliverResponse(byte[] response) {
                // Only hands the bytes on; handleNetworkResponse moves decoding onto the decode
                // pool, off the thread that delivers responses.
                handleResponseBytes(response);
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("ImageLoader", "Network response received: url=%s, status=%d, bytes=%d",
                            SdkLogger.redactUrl(url),
                            response != null ? Integer.valueOf(response.statusCode) : Integer.valueOf(-1),
                            response != null && response.data != null ? response.data.length : 0);
                }

                // The body is returned as raw bytes; decoding and sampling happen later in
                // decodeAndTransform.
                return Response.success(response.data, null);
            }

            private void handleResponseBytes(byte[] bytes) {
                handleNetworkResponse(bytes, url, width, height, config,
                        transformations, skipCache, fadeIn, cacheKey, target, callback);
            }
        };

        volleyRequest.a(false);

        volleyRequest.b(url);

        // 设置超时和重试策略
        ConfigManager.NetworkConfig config2 = ConfigManager.getConfig();
        // The timeout comes from the read timeout; with zero retries and a backoff multiplier of
        // 1.0, a failed attempt goes straight to the error listener.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(
                config2.getReadTimeout(),
                0, // 不自动重试
                1.0f));

        // 设置网络超时（连接超时 + 读超时）
        volleyRequest.setTimeouts(
                config2.getConnectTimeout(),
                config2.getReadTimeout(),
                config2.getReadTimeout()
        );

        if (!fadeIn) {
            // Applied only when fadeIn is false, the same case in which the bytes will later be
            // written to disk.
            volleyRequest.a(10485760); // 10 MB
        }

        // 提交请求
        try {
            // Re-read because destroy may have nulled the queue since the first check; a null
            // queue is routed to the catch as an error.
            RequestQueue queue = getRequestQueue();
            if (queue == null) {
                throw new IllegalStateException("RequestQueue unavailable");
            }
            // From here on, failures arrive through createErrorListener and bytes arrive through
            // deliverResponse.
            queue.add(volleyRequest);
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("ImageLoader", "Image request enqueued: url=%s, target=%dx%d",
                        SdkLogger.redactUrl(url), width, height);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error adding request to queue", e);
            deliverError(target, callback, e);
        }
    }

    /**
     * 处理网络响应
     * <p>
     * 在后台线程中执行解码和缩放，然后分发回调到主线程。
     */
    private void handleNetworkResponse(final byte[] data, final String url,
                                       final int width, final int height,
                                       final Bitmap.Config config,
                                       final List<ImageTransformation> transformations,
                                       final boolean skipCache, final boolean fadeIn,
                                       final String cacheKey,
                                       final ImageViewTarget target,
                                       final LoadCallback callback) {

        // An empty body is an error, and nothing is written to disk for it.
        if (data == null || data.length == 0) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "handleNetworkResponse failed: empty data, url=%s",
                    SdkLogger.redactUrl(url));
            deliverError(target, callback, new Exception("Empty response data"));
            return;
        }

        final ExecutorService executor = getDecodeExecutor();
        if (executor == null) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "handleNetworkResponse failed: decode executor unavailable, url=%s",
                    SdkLogger.redactUrl(url));
            deliverError(target, callback, new IllegalStateException("Decode executor unavailable"));
            return;
        }

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 验证目标 View 是否仍然有效
                        if (target != null && !target.isUrlTagged()) {
                            if (SdkLogger.isEnabled()) SdkLogger.verbose("ImageLoader", "Target invalid after download, skip: %s",
                                    SdkLogger.redactUrl(url));
                            return;
                        }

                        // 写入磁盘缓存
                        ImageDiskCache disk = getDiskCache();
                        if (!fadeIn && disk != null) {
                            // The write happens before decoding, so bytes that later fail to
                            // decode are still stored. The next load's disk hit then fails to
                            // decode and falls back to the network.
                            disk.put(url, data);
                            if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "Disk cache write submitted: url=%s, bytes=%d",
                                    SdkLogger.redactUrl(url), data.length);
                        }

                        // 解码图片（带采样）
                        Bitmap decodedBitmap = decodeAndTransform(data, width, height, config, transformations);
                        if (decodedBitmap != null) {
                            // 写入内存缓存
                            MemoryCache mem = getMemoryCache();
                            if (!skipCache && mem != null) {
                                // Stored under cacheKey, so a later load with the same url, size,
                                // config and transformations is served from memory.
                                mem.put(cacheKey, decodedBitmap);
                                if (SdkLogger.isEnabled()) SdkLogger.debug("ImageLoader", "Memory cache write: url=%s, width=%d, height=%d",
                                        SdkLogger.redactUrl(url), decodedBitmap.getWidth(), decodedBitmap.getHeight());
                            }
                            if (SdkLogger.isEnabled()) {
                                SdkLogger.debug("ImageLoader", "Image decode success: url=%s, width=%d, height=%d",
                                        SdkLogger.redactUrl(url), decodedBitmap.getWidth(), decodedBitmap.getHeight());
                            }
                            deliverSuccess(target, callback, decodedBitmap);
                        } else {
                            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Image decode failed: url=%s",
                                    SdkLogger.redactUrl(url));
                            // A null decode becomes an error here, unlike the disk path, where a
                            // decode failure falls back to the network.
                            deliverError(target, callback, new Exception("Failed to decode image"));
                        }
                    } catch (Exception e) {
                        if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error processing network response", e);
                        deliverError(target, callback, e);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Decode executor rejected network response", e);
            // Happens when a response arrives after destroy has shut the pool down.
            deliverError(target, callback, e);
        }
    }

    /**
     * 解码并变换图片
     */
    private Bitmap decodeAndTransform(byte[] data, int width, int height,
                                      Bitmap.Config config,
                                      List<ImageTransformation> transformations) {
        // 解码图片（带采样）
        Bitmap bitmap = ImageDecoder.decode(data, width, height, config);
        // ImageDecoder returns null when it cannot decode the bytes; callers treat that as a
        // failure, not as an exception.
        if (bitmap == null) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "decodeAndTransform decode returned null: target=%dx%d",
                    width, height);
            return null;
        }

        // 应用变换
        if (transformations != null && !transformations.isEmpty()) {
            for (ImageTransformation transformation : transformations) {
                try {
                    // Each transformation gets the previous one's output. With [A, B], if A
                    // returns null, B receives the decoded bitmap unchanged.
                    Bitmap transformed = transformation.transform(bitmap);
                    if (transformed != null) {
                        bitmap = transformed;
                    }
                } catch (Exception e) {
                    // A throwing transformation is skipped and the current bitmap carries on to
                    // the next one, so a partly transformed image can still be delivered and
                    // cached.
                    if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error applying transformation: %s", transformation.getKey());
                    // 变换失败，保留原图继续处理
                }
            }
        }

        return bitmap;
    }

    /**
     * 在主线程分发成功结果到目标 View
     */
    private void deliverSuccess(final ImageViewTarget target, final LoadCallback callback,
                                final Bitmap bitmap) {
        // A null handler means init never ran; the success is dropped with no callback and no log.
        if (mainHandler == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (target != null) {
                        // The target is updated before the callback runs, so the callback sees the
                        // view already showing the bitmap.
                        target.setBitmap(bitmap);
                    }
                    if (callback != null) {
                        callback.onLoaded(bitmap);
                    }

                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug("ImageLoader", "deliverSuccess: hasTarget=%s, hasCallback=%s, width=%d, height=%d",
                                target != null, callback != null,
                                bitmap != null ? bitmap.getWidth() : 0,
                                bitmap != null ? bitmap.getHeight() : 0);
                    }
                } catch (Exception e) {
                    if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error delivering success", e);
                }
            }
        });
    }

    /**
     * 在主线程分发错误结果
     */
    private void deliverError(final ImageViewTarget target, final LoadCallback callback,
                              final Exception e) {
        // Unlike deliverSuccess, a dropped error is at least logged.
        if (mainHandler == null) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "deliverError skipped: mainHandler unavailable, error=%s",
                    e != null ? e.getMessage() : "unknown");
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (target != null) {
                        // The error state is shown on the target before the callback is told.
                        target.showError();
                    }
                    if (callback != null) {
                        callback.onFailed(e);
                    }

                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug("ImageLoader", "deliverError: hasTarget=%s, hasCallback=%s, error=%s",
                                target != null, callback != null,
                                e != null ? e.getMessage() : "unknown");
                    }
                } catch (Exception ex) {
                    if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error delivering error", ex);
                }
            }
        });
    }

    /**
     * 创建 Volley 错误监听器
     */
    private Response.ErrorListener createErrorListener(
            final String url, final ImageViewTarget target, final LoadCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Network error for: %s, error=%s",
                        SdkLogger.redactUrl(url),
                        error != null ? error.getMessage() : "unknown");
                // The VolleyError is wrapped in a plain Exception that keeps its message and uses
                // it as the cause, so callers only deal with Exception.
                deliverError(target, callback, error != null
                        ? new Exception(error.getMessage(), error)
                        : new Exception("Network error"));
            }
        };
    }

    // ==================== 获取器方法 ====================

    private synchronized ExecutorService getDecodeExecutor() {
        // Read once into a local variable under the lock, so the checks and the returned value
        // refer to the same pool.
        ExecutorService executor = decodeExecutor;
        // The isShutdown check also covers a pool shut down by destroy before its field was
        // nulled.
        if (!initialized || executor == null || executor.isShutdown()) {
            return null;
        }
        return executor;
    }

    private synchronized ImageDiskCache getDiskCache() {
        // Returns null whenever the loader is not initialized, so the load path treats a destroyed
        // loader as having no disk cache.
        return initialized ? diskCache : null;
    }

    private synchronized MemoryCache getMemoryCache() {
        return initialized ? memoryCache : null;
    }

    private synchronized RequestQueue getRequestQueue() {
        return initialized ? requestQueue : null;
    }

    /**
     * 清空内存缓存
     * <p>
     * 释放当前缓存的所有 Bitmap。
     */
    public void clearMemoryCache() {
        try {
            // Reads the field directly instead of through the getter, so it works whether or not
            // the loader is initialized. After destroy the field is null and this does nothing.
            if (memoryCache != null) {
                memoryCache.clear();
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) SdkLogger.error("ImageLoader", "Error clearing memory cache", e);
        }
    }
}
