/*
 * Sends HTTPS GET tracking hits on a private two-thread pool, retrying failed attempts and
 * following redirects by hand. report validates the URL and queues reportWithRetry, which calls
 * fetchFollowingRedirects up to four times with growing sleeps in between. Each request uses a
 * shared OkHttpClient that is rebuilt whenever the configured timeouts change. The pool, the
 * client and the cached timeouts are static state guarded by the class lock, and shutdown drops
 * the pool so the next report builds a new one.
 */
package com.galrania.sdk.common.report;

import android.os.Looper;

import com.galrania.sdk.common.config.ConfigManager;
import com.galrania.sdk.common.log.SdkLogger;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 埋点上报辅助类
 *
 * <p>封装埋点 URL 的 HTTP GET 上报逻辑，
 * 包含重试（3次，间隔1s/2s/4s）和 HTTP 30x 跟踪。</p>
 *
 * <p>report() 内部自动投递到后台线程池异步执行，调用方无需管理线程。</p>
 *
 * <p>网络实现使用 {@link OkHttpClient}，复用独立 report 线程池。</p>
 */
public abstract class TrackReporter {

    /** 重试间隔（毫秒）：1s, 2s, 4s */
    private static final long[] RETRY_DELAYS_MS = {1000, 2000, 4000};

    /** OkHttpClient 实例（懒加载 + 配置缓存，避免每次上报创建新实例） */
    private static volatile OkHttpClient httpClient;
    /** 缓存的连接超时（用于判断配置是否变化） */
    private static volatile int connectTimeoutMs = -1;
    /** 缓存的读取超时 */
    private static volatile int readTimeoutMs = -1;

    /** 独立 report 线程池（关闭后按需重建） */
    private static volatile ExecutorService executor = createExecutor();

    /**
     * Two fixed threads allow at most two hits in flight; further tasks wait in the pool's queue.
     */
    private static ExecutorService createExecutor() {
        return Executors.newFixedThreadPool(2);
    }

    /** 获取或重建 OkHttpClient（超时配置变更后重建） */
    private static OkHttpClient getHttpClient() {
        // Timeouts are read from config on every call, so a changed config takes effect at the
        // next request.
        ConfigManager.NetworkConfig config = ConfigManager.getConfig();
        int connT = config.getConnectTimeout();
        int readT = config.getReadTimeout();

        // The unlocked check lets the common case of unchanged timeouts skip the lock; the recheck
        // under the lock stops two threads from both building a client.
        if (httpClient == null
                || TrackReporter.connectTimeoutMs != connT
                || TrackReporter.readTimeoutMs != readT) {
            synchronized (TrackReporter.class) {
                if (httpClient == null
                        || TrackReporter.connectTimeoutMs != connT
                        || TrackReporter.readTimeoutMs != readT) {
                    // Automatic redirects are off because fetchFollowingRedirects follows them
                    // itself, checking each hop for HTTPS and counting it. Timeouts are in
                    // milliseconds, so config values 5000 and 10000 give a 5 s connect limit and a
                    // 10 s read limit.
                    httpClient = new OkHttpClient.Builder()
                            .followRedirects(false)
                            .followSslRedirects(false)
                            .connectTimeout(connT, TimeUnit.MILLISECONDS)
                            .readTimeout(readT, TimeUnit.MILLISECONDS)
                            .build();
                    TrackReporter.connectTimeoutMs = connT;
                    TrackReporter.readTimeoutMs = readT;
                }
            }
        }
        return httpClient;
    }

    /** 获取可用的 report 线程池；已关闭或不存在时重建 */
    private static ExecutorService getExecutor() {
        ExecutorService exec = executor;
        // This is the fast path without the lock; a pool closed by shutdown is never reused,
        // because a shut-down pool rejects new tasks.
        if (exec != null && !exec.isShutdown() && !exec.isTerminated()) {
            return exec;
        }
        synchronized (TrackReporter.class) {
            exec = executor;
            if (exec == null || exec.isShutdown() || exec.isTerminated()) {
                executor = exec = createExecutor();
            }
            return exec;
        }
    }

    private static boolean isMainThread() {
        try {
            Looper mainLooper = Looper.getMainLooper();
            return mainLooper != null && Thread.currentThread() == mainLooper.getThread();
        } catch (RuntimeException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("TrackReporter", "isMainThread check failed: %s", e.getMessage());
            }
            // Any runtime failure of the check counts as not-main, which makes shutdown wait for
            // queued reports.
            return false;
        }
    }

    /** 关闭独立 report 线程池（非主线程时最多等待 15 秒完成队列上报） */
    public static void shutdown() {
        ExecutorService exec;
        // Clearing the field under the lock makes later reports build a new pool instead of
        // submitting to the one being closed.
        synchronized (TrackReporter.class) {
            exec = executor;
            executor = null;
        }
        if (exec != null) {
            try {
                exec.shutdown();
                // On the main thread the wait is skipped so the caller is not blocked; queued
                // reports still drain in the background.
                if (!isMainThread()) {
                    try {
                        if (!exec.awaitTermination(15, TimeUnit.SECONDS)) {
                            // After 15 seconds the remaining work is interrupted, and a report
                            // that is sleeping between retries then fails its callback with the
                            // interruption.
                            exec.shutdownNow();
                        }
                    } catch (InterruptedException e) {
                        exec.shutdownNow();
                        Thread.currentThread().interrupt();
                        if (SdkLogger.isEnabled()) {
                            SdkLogger.error("TrackReporter", "TrackReporter shutdown interrupted", e);
                        }
                    }
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug("TrackReporter", "TrackReporter shutdown");
                    }
                } else if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TrackReporter", "TrackReporter shutdown requested on main thread without waiting");
                }
            } catch (Exception e) {
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TrackReporter", "Error shutting down TrackReporter", e);
                }
            }
        }
    }

    /** 提交上报任务；线程池拒绝时重建后再提交 */
    private static void execute(Runnable task) {
        ExecutorService exec = getExecutor();
        try {
            // Rejection can happen when shutdown closes the pool between getExecutor and this
            // call.
            exec.execute(task);
        } catch (RejectedExecutionException e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error("TrackReporter", "report task rejected, recreate executor", e);
            }
            synchronized (TrackReporter.class) {
                // A new pool is made only if the field still holds the pool that rejected the task
                // or a dead one. If another thread has already installed a fresh pool, the task
                // goes to that pool.
                if (executor == null || executor == exec || executor.isShutdown() || executor.isTerminated()) {
                    executor = createExecutor();
                }
                // The task is submitted while the lock is held, so shutdown cannot take this pool
                // away between choosing it and handing it the task.
                executor.execute(task);
            }
        }
    }

    /**
     * 异步上报单个 URL：自动投递到后台线程，带重试（3次，间隔1s/2s/4s）。
     *
     * @param url      上报 URL
     * @param callback 上报结果回调（可为 null）
     */
    public static void report(String url, ReportCallback callback) {
        // Null or blank URLs fail at once on the caller's thread and no task is queued.
        if (url == null || url.trim().isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("TrackReporter", "report url is null or empty");
            }
            if (callback != null) {
                callback.onFailure(url, new IllegalArgumentException("url is null or empty"));
            }
            return;
        }
        String trimmedUrl = url.trim();
        if (!trimmedUrl.toLowerCase().startsWith("https://")) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TrackReporter", "Report rejected non-HTTPS url: %s", redactUrl(trimmedUrl));
            }
            if (callback != null) {
                callback.onFailure(url, new IllegalArgumentException("tracking url must use HTTPS"));
            }
            return;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackReporter", "Report queued: url=%s, hasCallback=%s", redactUrl(url), callback != null);
        }
        // The callback is invoked later on a pool thread, not on the caller's thread.
        execute(() -> reportWithRetry(url, callback));
    }

    private static String redactUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        try {
            URI uri = URI.create(url);
            StringBuilder sanitized = new StringBuilder();
            if (uri.getScheme() != null) {
                sanitized.append(uri.getScheme()).append("://");
            }
            if (uri.getRawAuthority() != null) {
                sanitized.append(uri.getRawAuthority());
            }
            if (uri.getRawPath() != null) {
                sanitized.append(uri.getRawPath());
            }
            if (uri.getRawQuery() != null || uri.getRawFragment() != null) {
                sanitized.append("?<redacted>");
            }
            return sanitized.length() > 0 ? sanitized.toString() : "<redacted>";
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.warn("TrackReporter", "sanitizeUrlForLog failed: %s", e.getMessage());
            }
            return "<redacted>";
        }
    }

    /** 带重试的上报实现（3次重试，间隔1s/2s/4s） */
    private static void reportWithRetry(String url, ReportCallback callback) {
        int maxRetries = 3;

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug("TrackReporter", "Report start: url=%s, maxRetries=%d",
                    redactUrl(url), maxRetries);
        }

        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            if (attempt > 0) {
                // Attempt n sleeps the (n-1)th delay: attempt 1 waits 1000 ms, attempt 2 waits
                // 2000 ms and attempt 3 waits 4000 ms, about 7 s of sleep in all for a hit that
                // keeps failing. The Math.min clamp reuses the last delay if maxRetries grows past
                // the table.
                long delay = RETRY_DELAYS_MS[Math.min(attempt - 1, RETRY_DELAYS_MS.length - 1)];
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TrackReporter", "Retry #%d after %dms for: %s",
                            attempt, delay, redactUrl(url));
                }
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // An interruption, such as one from shutdownNow, ends the retries at once. The
                    // interrupt flag is restored, the callback receives the InterruptedException,
                    // and no further attempt is made.
                    Thread.currentThread().interrupt();
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error("TrackReporter", "Report retry sleep interrupted", e);
                    }
                    if (callback != null) {
                        callback.onFailure(url, e);
                    }
                    return;
                }
            }
            try {
                String finalUrl = fetchFollowingRedirects(url, callback);
                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TrackReporter", "Report success: %s -> %s",
                            redactUrl(url), redactUrl(finalUrl));
                }
                if (callback != null) {
                    // On success the callback receives the URL that finally answered 2xx, which
                    // differs from the input when redirects were followed.
                    callback.onSuccess(finalUrl);
                }
                return;
            } catch (RedirectLimitException rle) {
                // 重定向超限不重试，直接上报失败
                if (SdkLogger.isEnabled()) {
                    SdkLogger.error("TrackReporter", "Report failed (too many redirects, no retry): %s",
                            redactUrl(url));
                }
                if (callback != null) {
                    // Returning here skips the remaining attempts, unlike the generic catch below.
                    callback.onFailure(url, rle);
                }
                return;
            } catch (Exception e) {
                // Every other failure is retried, including HTTP errors and a bad Location header.
                // The callback hears only the last failure, so earlier errors appear only in the
                // log.
                if (SdkLogger.isEnabled()) {
                    SdkLogger.warn("TrackReporter", "Report attempt #%d failed for: %s, error: %s",
                            attempt + 1, redactUrl(url), e.getMessage());
                }
                if (attempt == maxRetries) {
                    if (SdkLogger.isEnabled()) {
                        SdkLogger.error("TrackReporter", "Report failed after %d attempts: %s",
                                maxRetries + 1, redactUrl(url));
                    }
                    if (callback != null) {
                        callback.onFailure(url, e);
                    }
                }
            }
        }
    }

    /** 重定向超限异常（不重试，直接上报失败） */
    static class RedirectLimitException extends Exception {
        RedirectLimitException(String message) {
            super(message);
        }
    }

    /** 跟随重定向的 HTTP GET（内部使用 OkHttpClient，最多跟随10次） */
    private static String fetchFollowingRedirects(String url, ReportCallback callback) throws Exception {
        String currentUrl = url;
        int redirectCount = 0;
        int maxRedirects = 10;

        while (redirectCount <= maxRedirects) {
            Request request = new Request.Builder()
                    .url(currentUrl)
                    .get()
                    .build();

            if (SdkLogger.isEnabled()) {
                SdkLogger.debug("TrackReporter", "Report HTTP request: redirectCount=%d, url=%s",
                        redirectCount, redactUrl(currentUrl));
            }

            Response response = null;
            try {
                response = getHttpClient().newCall(request).execute();
                int responseCode = response.code();

                if (SdkLogger.isEnabled()) {
                    SdkLogger.debug("TrackReporter", "Report HTTP response: code=%d, url=%s",
                            responseCode, redactUrl(currentUrl));
                }

                // Any 2xx ends the chain; the body is never read, and the close in the finally
                // block releases it.
                if (responseCode >= 200 && responseCode < 300) {
                    return currentUrl;
                } else if (responseCode == 301 || responseCode == 302
                        || responseCode == 303 || responseCode == 307 || responseCode == 308) {
                    String location = response.header("Location");
                    // A redirect with no usable Location throws a plain Exception, so
                    // reportWithRetry retries the whole chain from the original URL.
                    if (location == null || location.trim().isEmpty()) {
                        throw new Exception("Redirect " + responseCode + " but no Location header");
                    }
                    if (!location.trim().toLowerCase().startsWith("https://")) {
                        throw new Exception("Redirect to non-HTTPS location: " + location);
                    }

                    String nextUrl = location.trim();
                    redirectCount++;

                    if (SdkLogger.isEnabled()) {
                        SdkLogger.debug("TrackReporter", "Redirect #%d -> %s",
                                redirectCount, redactUrl(nextUrl));
                    }

                    if (callback != null) {
                        // The callback sees every hop, including the one that goes over the limit.
                        // With maxRedirects at 10, the eleventh redirect raises redirectCount to
                        // 11, is reported to the callback, and then throws.
                        callback.onRedirect(currentUrl, nextUrl, redirectCount);
                    }

                    if (redirectCount > maxRedirects) {
                        throw new RedirectLimitException("Too many redirects (>" + maxRedirects + ")");
                    }

                    currentUrl = nextUrl;
                } else {
                    // 非 2xx 且非重定向：视为 HTTP 错误，不主动读取上游 error body。
                    // Response close 已释放 ResponseBody，避免 socket 泄漏。
                    throw new Exception("HTTP error: " + responseCode);
                }
            } finally {
                if (response != null) {
                    // Closing in finally runs on the success, redirect and throw paths alike, so
                    // each hop's response is released before the next request.
                    response.close();
                }
            }
        }
        throw new RedirectLimitException("Too many redirects (>" + maxRedirects + ")");
    }
}
