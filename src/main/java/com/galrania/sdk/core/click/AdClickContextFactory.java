/*
 * Maps the interaction fields of an ad response onto a ClickContext.Builder, so every caller fills
 * click contexts the same way. Callers either set their rendering-side fields on a Builder and
 * then pass it to applyAdResponseFields, or call fromAdResponse, which does both steps and builds.
 * The two groups of fields do not overlap, so rendering-side values survive the merge. Any
 * interaction field already set on the Builder is replaced.
 */
package com.galrania.sdk.core.click;

import android.content.Context;

import com.galrania.sdk.core.AdResponseData;
import com.galrania.sdk.core.click.download.AppDownloadCallback;
import com.galrania.sdk.core.click.handler.DownloadConfirmInterceptor;

/**
 * 点击上下文工厂。
 *
 * <p>将 AdResponseData 中的交互相关字段映射到 ClickContext.Builder，
 * 避免各组件重复编写相同的字段转换逻辑。</p>
 *
 * <p>调用方可先设置渲染层特有的字段（如 slotId、adType、clickArea 等），
 * 然后调用 {@link #applyAdResponseFields} 补全广告响应中的交互字段。</p>
 */
public final class AdClickContextFactory {

    /**
     * Only static helpers; no instances are made.
     */
    private AdClickContextFactory() {
    }

    /**
     * 将 AdResponseData 的交互字段应用到已有 Builder 上。
     *
     * <p>调用方需要先通过 new ClickContext.Builder(context)
     * 创建 Builder 并设置渲染层特有字段（slotId、adId、adType、clickArea、clickSource 等），
     * 然后调用本方法补全广告响应中的交互字段。</p>
     *
     * @param builder 已创建的 Builder（为 null 时返回 null）
     * @param adData  广告响应数据（可以为 null）
     * @return 同一 Builder 实例（支持链式调用）
     */
    public static ClickContext.Builder applyAdResponseFields(
            ClickContext.Builder builder,
            AdResponseData adData) {
        if (builder == null) return null;
        // With no ad data the Builder keeps its own values and defaults, such as BROWSER
        // interaction and auto-install on.
        if (adData == null) return builder;

        // The mini-program fields live in a nested ClickInfo that may be missing; each one then
        // falls back to null, so a response without it still maps.
        AdResponseData.ClickInfo clickInfo = adData.getClickInfo();

        // Every setter runs even when the response value is null, so an earlier value on the
        // Builder is overwritten with null. Interaction type is the exception, since fromString
        // turns null or unknown strings into BROWSER.
        return builder
                .setClickUrl(adData.getClickUrl())
                .setInteractionType(InteractionType.fromString(adData.getInteractionType()))
                .setDeeplinkUrl(adData.getDeeplinkUrl())
                .setFallbackUrl(adData.getFallbackUrl())
                .setPackageName(adData.getPackageName())
                .setAppStoreUrl(adData.getAppStoreUrl())
                .setApkUrl(adData.getApkUrl())
                .setAutoInstallAfterDownload(adData.shouldAutoInstallAfterDownload())
                .setAppInfo(adData.getAppInfo())
                .setAppIconUrl(adData.getIconUrl())
                .setMiniProgramAppId(clickInfo != null ? clickInfo.getMiniProgramAppId() : null)
                .setMiniProgramPath(clickInfo != null ? clickInfo.getMiniProgramPath() : null)
                .setMiniProgramQuery(clickInfo != null ? clickInfo.getMiniProgramQuery() : null)
                .setMiniProgramEnvVersion(clickInfo != null ? clickInfo.getMiniProgramEnvVersion() : null);
    }

    /**
     * 从 AdResponseData 构建 ClickContext（便捷工厂方法）。
     *
     * <p>内部调用 {@link #applyAdResponseFields}，提供一步构建能力。</p>
     *
     * @param context            应用上下文
     * @param adData             广告响应数据（可以为 null）
     * @param adType             广告类型
     * @param slotId             广告位标识
     * @param loadId             加载标识
     * @param requestId          请求标识（可为 null，null 时从 adData 取）
     * @param clickArea          点击区域
     * @param clickSource        点击来源
     * @param interceptor        用户拦截器（可以为 null）
     * @param downloadCallback   下载回调（可以为 null）
     * @return 完整的 ClickContext
     */
    public static ClickContext fromAdResponse(
            Context context,
            AdResponseData adData,
            String adType,
            String slotId,
            String loadId,
            String requestId,
            ClickArea clickArea,
            String clickSource,
            DownloadConfirmInterceptor interceptor,
            AppDownloadCallback downloadCallback) {

        // The Builder passed in is never null, so applyAdResponseFields returns it and build() is
        // always reached. An explicit requestId wins over the one in adData: a null requestId with
        // adData id "r1" gives "r1". No timestamp is set, so the context is stamped at build time.
        return applyAdResponseFields(
                new ClickContext.Builder(context)
                        .setAdId(adData != null ? adData.getAdId() : null)
                        .setSlotId(slotId)
                        .setAdType(adType)
                        .setLoadId(loadId)
                        .setRequestId(requestId != null ? requestId : (adData != null ? adData.getRequestId() : null))
                        .setClickArea(clickArea)
                        .setClickSource(clickSource)
                        .setDownloadCallback(downloadCallback)
                        .setDownloadConfirmInterceptor(interceptor),
                adData)
                .build();
    }
}
