/*
 * Allows analytics upload only when the injected StateProvider reports ready and the remote flag
 * analysis_upload_enabled is not switched off; the flag counts as on when the remote config gives
 * no value for it.
 */
package com.galrania.sdk.analysis;

import com.galrania.sdk.common.config.RemoteConfigManager;

/**
 * 默认上传门禁。
 *
 * <ul>
 *   <li>状态未就绪时不上传</li>
 *   <li>远程配置可通过 {@code analysis_upload_enabled} 独立关闭上传</li>
 * </ul>
 */
public final class UploadGate implements Availability {
    private final StateProvider stateProvider;

    public UploadGate(StateProvider stateProvider) {
        // A missing provider fails at construction, so isAvailable never has to check for
        // null.
        if (stateProvider == null) {
            throw new IllegalArgumentException("stateProvider is required");
        }
        this.stateProvider = stateProvider;
    }

    @Override
    public boolean isAvailable() {
        // Short-circuit order means the remote config is not read at all until the state is ready.
        return stateProvider.isReady()
                && RemoteConfigManager.getInstance().getBoolean("analysis_upload_enabled", true);
    }

    public interface StateProvider {
        boolean isReady();
    }
}
