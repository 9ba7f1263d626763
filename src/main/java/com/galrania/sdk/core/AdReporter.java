/*
 * Static helpers that turn ad request, load, frequency-block and show outcomes into
 * AnalysisReporter events. Each method pulls the request id, ad id, template number, material type
 * and interaction type from an AdResponseData through null-tolerant helpers, so a null response
 * yields null fields instead of throwing. Load events pair a request with its result. Show events
 * pair reportAdReady, which sends a show start, with reportAdShown or reportAdFailure.
 */
package com.galrania.sdk.core;

import com.galrania.sdk.analysis.AnalysisReporter;
import com.galrania.sdk.api.GalraNiaError;

abstract class AdReporter {
    static void reportAdRequest(String adType, String slotId, String loadId, String requestId) {
        AnalysisReporter.getInstance().reportAdLoadStart(adType, slotId, loadId, requestId);
    }

    static void reportAdLoaded(String adType, String slotId, String loadId, String requestId,
                               AdResponseData responseData) {
        // The response's request id wins; a null or empty id from the response falls back to the
        // caller's argument.
        String resolvedRequestId = resolveRequestId(responseData, requestId);
        AnalysisReporter.getInstance().reportAdLoadResult(
                adType,
                slotId,
                loadId,
                resolvedRequestId,
                true,
                templateNumberOf(responseData),
                materialTypeOf(responseData),
                interactionTypeOf(responseData),
                0,
                null,
                extraJsonOf(responseData)
        );
        // Ready is sent after the success result, with the same resolved request id.
        AnalysisReporter.getInstance().reportAdIsReady(adType, slotId, loadId, resolvedRequestId);
    }

    static void reportRequestFailure(String adType, String slotId, String loadId, String requestId,
                                     int errorCode, String errorMessage) {
        // Failures carry no template, material or interaction type and pass no extra JSON
        // argument.
        AnalysisReporter.getInstance().reportAdLoadResult(
                adType,
                slotId,
                loadId,
                requestId,
                false,
                null,
                null,
                null,
                errorCode,
                errorMessage
        );
    }

    /**
     * Builds a frequency-limit error, reports it as a load failure with its code and message, and
     * returns it for the caller to deliver.
     */
    static GalraNiaError reportFrequencyBlocked(String adType, String slotId, String loadId, String requestId,
                                              AdFrequencyManager.FrequencyResult frequencyResult) {
        GalraNiaError error = GalraNiaErrors.frequencyLimitError(describeFrequency(frequencyResult));
        reportRequestFailure(adType, slotId, loadId, requestId, error.getCode(), error.getMessage());
        return error;
    }

    /**
     * Sends a show-start event with the response's ids and types.
     */
    static void reportAdReady(String adType, String slotId, String loadId, AdResponseData responseData) {
        AnalysisReporter.getInstance().reportAdShowStart(
                adType,
                slotId,
                loadId,
                requestIdOf(responseData),
                adIdOf(responseData),
                templateNumberOf(responseData),
                materialTypeOf(responseData),
                interactionTypeOf(responseData)
        );
    }

    static void reportAdShown(String adType, String slotId, String loadId, AdResponseData responseData) {
        // Reports a successful show with error code 0 and no message.
        AnalysisReporter.getInstance().reportAdShowResult(
                adType,
                slotId,
                loadId,
                requestIdOf(responseData),
                adIdOf(responseData),
                true,
                templateNumberOf(responseData),
                materialTypeOf(responseData),
                interactionTypeOf(responseData),
                0,
                null
        );
    }

    static void reportAdFailure(String adType, String slotId, String loadId, AdResponseData responseData,
                                int errorCode, String errorMessage) {
        // Same fields as reportAdShown, with success false and the given error code and message.
        AnalysisReporter.getInstance().reportAdShowResult(
                adType,
                slotId,
                loadId,
                requestIdOf(responseData),
                adIdOf(responseData),
                false,
                templateNumberOf(responseData),
                materialTypeOf(responseData),
                interactionTypeOf(responseData),
                errorCode,
                errorMessage
        );
    }

    private static String requestIdOf(AdResponseData responseData) {
        return responseData != null ? responseData.getRequestId() : null;
    }

    private static String resolveRequestId(AdResponseData responseData, String fallbackRequestId) {
        String requestId = requestIdOf(responseData);
        return requestId == null || requestId.isEmpty() ? fallbackRequestId : requestId;
    }

    private static String adIdOf(AdResponseData responseData) {
        return responseData != null ? responseData.getAdId() : null;
    }

    private static String templateNumberOf(AdResponseData responseData) {
        return responseData != null ? responseData.getTemplateNumber() : null;
    }

    private static String materialTypeOf(AdResponseData responseData) {
        return responseData != null ? responseData.getMaterialType() : null;
    }

    private static String interactionTypeOf(AdResponseData responseData) {
        return responseData != null ? responseData.getInteractionType() : null;
    }

    private static String extraJsonOf(AdResponseData responseData) {
        // Missing base info, or extra JSON that is blank after trimming, is reported as null
        // rather than as text.
        if (responseData == null || responseData.getBaseInfo() == null) return null;
        String extraJson = responseData.getBaseInfo().getExtraJson();
        return extraJson == null || extraJson.trim().isEmpty() ? null : extraJson;
    }

    private static String describeFrequency(AdFrequencyManager.FrequencyResult frequencyResult) {
        // frequencyResult must be non-null; a dimension d with current count 3 and max 3 gives "d:
        // 3/3".
        return frequencyResult.dimension + ": "
                + frequencyResult.count + "/" + frequencyResult.limit;
    }
}
