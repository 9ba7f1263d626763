/*
 * Checks the arguments shared by ad loading entry points before any work is done. It returns a
 * GalraNiaError for a null context, a null slot or a slot id that GalraNiaAdSlot rejects, and returns
 * null when everything passes. The context is checked first, so it decides the error when several
 * arguments are bad.
 */
package com.galrania.sdk.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galrania.sdk.api.GalraNiaAdSlot;
import com.galrania.sdk.api.GalraNiaError;

/**
 * 广告位公共校验。
 * <p>
 * 统一 context 与 slotId 的基础合法性判断。
 */
abstract class AdSlotValidator {

    /**
     * 校验 Context 和 AdSlot。
     *
     * @param context 当前调用上下文。
     * @param adSlot  目标广告位。
     * @return {@code null} 表示参数合法，否则返回标准错误对象。
     */
    @Nullable
    static GalraNiaError validate(@Nullable Context context, @Nullable GalraNiaAdSlot adSlot) {
        if (context == null) {
            return GalraNiaErrors.contextNullError();
        }
        if (adSlot == null) {
            return GalraNiaErrors.invalidLoadParamsError("AdSlot为空");
        }
        // Both overloads end in this check, so slot-id rules live only in
        // GalraNiaAdSlot.isValidSlotId.
        return validateSlotId(adSlot.getSlotId());
    }

    /**
     * 校验 Context 和 slotId。
     *
     * @param context 当前调用上下文。
     * @param slotId  广告位 ID。
     * @return {@code null} 表示参数合法，否则返回标准错误对象。
     */
    @Nullable
    static GalraNiaError validate(@Nullable Context context, @Nullable String slotId) {
        if (context == null) {
            return GalraNiaErrors.contextNullError();
        }
        return validateSlotId(slotId);
    }

    @Nullable
    static GalraNiaError validateSlotId(@Nullable String slotId) {
        // Any slot id the check rejects, including null, gets the same empty-slot-id error.
        if (!GalraNiaAdSlot.isValidSlotId(slotId)) {
            return GalraNiaErrors.adSlotIdEmptyError();
        }
        return null;
    }
}
