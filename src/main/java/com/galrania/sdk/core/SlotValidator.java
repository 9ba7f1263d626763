/*
 * Checks the arguments of an ad request, returning null when they pass or a ready GalraNiaError when
 * they do not. The checks run in a fixed order: context, then the slot object, then the slot ID.
 * Only the first problem found is reported.
 */
package com.galrania.sdk.core;

import android.content.Context;

import com.galrania.sdk.api.GalraNiaAdSlot;
import com.galrania.sdk.api.GalraNiaError;

/**
 * 广告位参数校验工具类。
 */
abstract class SlotValidator {

    // ========== 同步校验 ==========

    /**
     * 校验 Context 和 GalraNiaAdSlot 非空，以及 slotId 有效。
     *
     * @param context Android Context（可为 Application 或 Activity Context）
     * @param adSlot  广告位参数
     * @return null 表示校验通过，否则返回错误码
     */
    static GalraNiaError validateSlot(Context context, GalraNiaAdSlot adSlot) {
        if (context == null) {
            return AdErrors.createNoContextError();
        }
        if (adSlot == null) {
            return AdErrors.createInvalidParamsError("AdSlot为空");
        }
        // Slot ID validity is decided by GalraNiaAdSlot.isValidSlotId, the same rule
        // validateSlotIdWithContext applies.
        return validateSlotId(adSlot.getSlotId());
    }

    /**
     * 确保当前已传入 Context 且 slotId 有效。
     *
     * @param context Android Context（可为 Application 或 Activity Context）
     * @param slotId  广告位 ID
     * @return null 表示校验通过，否则返回错误码
     */
    static GalraNiaError validateSlotIdWithContext(Context context, String slotId) {
        if (context == null) {
            return AdErrors.createNoContextError();
        }
        return validateSlotId(slotId);
    }

    /**
     * 校验 slotId 是否有效。
     *
     * @param slotId 广告位 ID
     * @return null 表示校验通过，否则返回错误码
     */
    static GalraNiaError validateSlotId(String slotId) {
        // Any ID that isValidSlotId rejects yields the empty slot ID error, whatever the actual
        // reason.
        if (!GalraNiaAdSlot.isValidSlotId(slotId)) {
            return AdErrors.createEmptySlotIdError();
        }
        return null;
    }
}
