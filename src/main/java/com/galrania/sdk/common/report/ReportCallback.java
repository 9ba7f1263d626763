package com.galrania.sdk.common.report;

/**
 * Callback interface for SDK tracking URL report results.
 *
 * Semantics:
 * - onSuccess(finalUrl): HTTP response code is 2xx. Report success.
 *   - For redirect chains, finalUrl is the last URL followed.
 *   - For direct 2xx, finalUrl is the original url.
 * - onFailure(url, e): Invalid url, network error, timeout, redirect failure, or HTTP non-2xx.
 *   url is the original url.
 * - onRedirect(fromUrl, toUrl, redirectCount): Intermediate step in redirect chain.
 *   redirectCount is the current hop number (1-based).
 */
public interface ReportCallback {

    /**
     * Report success (HTTP 2xx on final URL).
     *
     * @param finalUrl the last URL that returned 2xx. For direct 2xx,
     *                 this equals the original url passed to report().
     */
    void onSuccess(String finalUrl);

    /**
     * Report failure (invalid url, network error, timeout, too many redirects, or non-2xx HTTP response).
     *
     * @param url the original url passed to report()
     * @param e the failure exception
     */
    void onFailure(String url, Exception e);

    /**
     * Called when a redirect is followed (intermediate step).
     *
     * @param fromUrl the URL that returned a redirect response
     * @param toUrl the redirect target URL
     * @param redirectCount the hop number (1-based)
     */
    void onRedirect(String fromUrl, String toUrl, int redirectCount);
}
