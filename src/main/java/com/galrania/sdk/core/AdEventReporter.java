/*
 * Sends ad lifecycle events to the SdkMonitor singleton through static helpers. Each helper pulls
 * fields from an AdResponseData and passes null for any field when the data is null. Success and
 * failure of a show use the same monitor call, differing in the success flag, code and message.
 * reportAndBuildError builds a frequency-limit error and reports it as a failed load.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.analysis.SdkMonitor;
import com.galrania.sdk.api.GalraNiaError;

/**
 * 广告事件上报公共工具类
 *
 * <p>聚合各策略公共的数据提取、字段映射、方法调用逻辑。
 * 各策略只需调用此类的静态方法，不再直接操作 {@link SdkMonitor}。</p>
 *
 * <h3>设计原则</h3>
 * <ul>
 *   <li>纯静态工具类，无实例状态</li>
 *   <li>所有方法均为静态方法</li>
 *   <li>仅供本包内策略类使用（包可见性）</li>
 * </ul>
 *
 * @see SdkMonitor
 */
abstract class AdEventReporter {

    // ==================== 上报方法 ====================

    /**
     * 上报加载开始事件。
     */
    static void reportSlotEvent(String adTypeTag, String slotId, String loadId, String stage) {
        // Despite its name, this sends the monitor's load-start event, with the stage passed
        // through unchanged.
        SdkMonitor.getInstance().reportAdLoadStart(adTypeTag, slotId, loadId, stage);
    }

    /**
     * 上报展示结果事件。
     */
    static void reportShowEvent(String adTypeTag, String slotId, String loadId,
                                AdResponseData showData) {
        // A successful show result is reported with code 0 and a null message.
        SdkMonitor.getInstance().reportAdShowResult(
                adTypeTag, slotId, loadId,
                extractRequestId(showData), extractAdId(showData),
                true,
                extractTemplateNumber(showData), extractMaterialType(showData), extractInteractionType(showData),
                0, null);
    }

    /**
     * 上报展示失败事件。
     */
    static void reportFailure(String adTypeTag, String slotId, String loadId,
                              AdResponseData showData, int code, String message) {
        // Uses the same monitor call as reportShowEvent, but with the success flag false and the
        // caller's code and message.
        SdkMonitor.getInstance().reportAdShowResult(
                adTypeTag, slotId, loadId,
                extractRequestId(showData), extractAdId(showData),
                false,
                extractTemplateNumber(showData), extractMaterialType(showData), extractInteractionType(showData),
                code, message);
    }

    /**
     * 上报曝光事件。
     */
    static void reportExposure(String adTypeTag, String slotId, String loadId,
                               AdResponseData showData) {
        // The exposure is sent as the monitor's show-start event.
        SdkMonitor.getInstance().reportAdShowStart(
                adTypeTag, slotId, loadId,
                extractRequestId(showData), extractAdId(showData),
                extractTemplateNumber(showData), extractMaterialType(showData), extractInteractionType(showData));
    }

    /**
     * 上报加载成功及广告就绪事件。
     */
    static void reportInteraction(String adTypeTag, String slotId, String loadId,
                                  String requestIdFallback, AdResponseData showData) {
        // The fallback is used when showData is null or its request ID is null or empty, and the
        // same ID then goes to both the load-result and is-ready events.
        String rid = requestIdOrDefault(showData, requestIdFallback);
        SdkMonitor.getInstance().reportAdLoadResult(
                adTypeTag, slotId, loadId, rid, true,
                extractTemplateNumber(showData), extractMaterialType(showData), extractInteractionType(showData),
                0, null, extractExtraJson(showData));
        SdkMonitor.getInstance().reportAdIsReady(adTypeTag, slotId, loadId, rid);
    }

    /**
     * 上报加载失败事件。
     */
    static void reportError(String adTypeTag, String slotId, String loadId,
                            String stage, int code, String message) {
        // Null is passed for template, material and interaction type because no ad data exists
        // here.
        SdkMonitor.getInstance().reportAdLoadResult(
                adTypeTag, slotId, loadId, stage, false,
                null, null, null, code, message);
    }

    /**
     * 频次拦截统一处理：构建 {@link GalraNiaError} + 上报。
     *
     * @return 构建好的 {@link GalraNiaError}
     */
    static GalraNiaError reportAndBuildError(String adTypeTag, String slotId, String loadId,
                                           String stage, AdFrequencyManager.FrequencyResult result) {
        // The error code and message are taken from the built error, so the report and the
        // returned error always match.
        GalraNiaError error = AdErrors.createFrequencyLimitError(formatErrorMessage(result));
        AdEventReporter.reportError(adTypeTag, slotId, loadId, stage, error.getCode(), error.getMessage());
        return error;
    }

    // ==================== 内部工具 ====================

    /**
     * 格式化频次限制的错误信息。
     */
    private static String formatErrorMessage(AdFrequencyManager.FrequencyResult result) {
        // For example, dimension "daily", count 3 and limit 3 give "daily: 3/3".
        return result.dimension + ": " + result.count + "/" + result.limit;
    }

    private static String extractAdId(AdResponseData data) {
        return data != null ? data.getAdId() : null;
    }

    private static String extractRequestId(AdResponseData data) {
        return data != null ? data.getRequestId() : null;
    }

    private static String extractTemplateNumber(AdResponseData data) {
        return data != null ? data.getTemplateNumber() : null;
    }

    private static String extractMaterialType(AdResponseData data) {
        return data != null ? data.getMaterialType() : null;
    }

    private static String extractInteractionType(AdResponseData data) {
        return data != null ? data.getInteractionType() : null;
    }

    private static String extractExtraJson(AdResponseData data) {
        if (data != null && data.getBaseInfo() != null) {
            String extraJson = data.getBaseInfo().getExtraJson();
            // Blank or whitespace-only extra JSON is sent as null.
            return extraJson == null || extraJson.trim().isEmpty() ? null : extraJson;
        }
        return null;
    }

    private static String requestIdOrDefault(AdResponseData data, String defaultValue) {
        String rid = extractRequestId(data);
        // An empty request ID counts as missing, so the default is used in its place.
        return rid != null && !rid.isEmpty() ? rid : defaultValue;
    }
}
