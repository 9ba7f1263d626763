package com.galrania.sdk.core.click.handler;

import com.galrania.sdk.core.click.ClickContext;

/**
 * 下载确认拦截器
 * <p>
 * APK 下载前的用户二次确认由接入层触发，SDK core 层通过回调机制
 * 将确认权交由接入层处理。
 */
public interface DownloadConfirmInterceptor {

    /**
     * APK 下载前的二次确认回调
     *
     * @param clickContext 点击上下文
     * @param proceedCallback 确认/取消回调
     */
    void onDownloadConfirm(ClickContext clickContext, ProceedCallback proceedCallback);

    /**
     * 继续/取消回调
     */
    interface ProceedCallback {
        /**
         * 用户确认继续操作
         */
        void onProceed();

        /**
         * 用户取消操作
         */
        void onCancel();
    }
}
