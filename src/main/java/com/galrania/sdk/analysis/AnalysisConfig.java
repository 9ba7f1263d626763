/*
 * Holds the analytics SDK settings, built only through the nested Builder, which starts from
 * defaults, takes optional overrides through chained setters, and checks everything in build()
 * before copying it into an immutable AnalysisConfig. Once built, the numeric limits and
 * collaborators never change. The server URL is the exception: it is fetched from the provider on
 * every getServerUrl() call, so it can change after construction. The server URL provider, the
 * common params provider and the upload policy are required, while the event observer may be left
 * null.
 */
package com.galrania.sdk.analysis;

/**
 * 分析真实配置构造入口。
 */
public final class AnalysisConfig {

    /**
     * 服务端上报地址提供器
     */
    public interface ServerUrlProvider {
        /**
         * 返回后端事件上报地址。
         *
         * @return 上报地址。
         */
        String getServerUrl();
    }

    private final ServerUrlProvider serverUrlProvider;
    private final int batchSize;
    private final long uploadIntervalMs;
    private final int maxNetworkRetryCount;
    private final int maxUploadRetryCount;
    private final long dataExpireMs;
    private final int maxStoreEventCount;
    private final long maxStoreBytes;
    private final int memoryBufferSize;
    private final long memoryFlushIntervalMs;
    private final CommonParamsProvider commonParamsProvider;
    private final Availability uploadPolicy;
    private final EventObserver eventObserver;

    /**
     * Only build() calls this, after validation, so every field here already meets the checks done
     * there.
     */
    private AnalysisConfig(Builder builder) {
        this.serverUrlProvider = builder.serverUrlProvider;
        this.batchSize = builder.batchSize;
        this.uploadIntervalMs = builder.uploadIntervalMs;
        this.maxNetworkRetryCount = builder.maxNetworkRetryCount;
        this.maxUploadRetryCount = builder.maxUploadRetryCount;
        this.dataExpireMs = builder.dataExpireMs;
        this.maxStoreEventCount = builder.maxStoreEventCount;
        this.maxStoreBytes = builder.maxStoreBytes;
        this.memoryBufferSize = builder.memoryBufferSize;
        this.memoryFlushIntervalMs = builder.memoryFlushIntervalMs;
        this.commonParamsProvider = builder.commonParamsProvider;
        this.uploadPolicy = builder.uploadPolicy;
        this.eventObserver = builder.eventObserver;
    }

    /**
     * AnalysisConfig 构造器
     */
    public static class Builder {
        /**
         * Required: build() rejects a null provider and also a provider whose current URL is null
         * or empty.
         */
        private ServerUrlProvider serverUrlProvider;
        /**
         * Defaults below stay in effect unless a setter overrides them, and they all pass
         * build()'s checks as they are.
         */
        private int batchSize = 20;
        private long uploadIntervalMs = 30000L;
        private int maxNetworkRetryCount = 3;
        /**
         * Unlike batchSize, zero is accepted here because build() only requires it to be at least
         * 0.
         */
        private int maxUploadRetryCount = 50;
        /**
         * 604800000 ms = 7 × 24 × 3600 × 1000, that is 7 days.
         */
        private long dataExpireMs = 604800000L;
        private int maxStoreEventCount = 5000;
        /**
         * 10485760 bytes = 10 × 1024 × 1024, that is 10 MiB.
         */
        private long maxStoreBytes = 10485760L;
        private int memoryBufferSize = 50;
        private long memoryFlushIntervalMs = 5000L;
        private CommonParamsProvider commonParamsProvider;
        private Availability uploadPolicy;
        /**
         * Optional; build() accepts null here, so readers of getEventObserver() must handle null.
         */
        private EventObserver eventObserver;

        /**
         * 设置服务端上报地址提供器。
         *
         * @param serverUrlProvider 服务端上报地址提供器。
         */
        public Builder setServerUrlProvider(ServerUrlProvider serverUrlProvider) {
            // Setters do no checking of their own; null or out-of-range values are only rejected
            // when build() runs.
            this.serverUrlProvider = serverUrlProvider;
            return this;
        }

        /**
         * 设置单批上传最大事件数。
         *
         * @param batchSize 单批上传最大事件数。
         */
        public Builder setBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        /**
         * 设置后台上传轮询间隔毫秒数。
         *
         * @param uploadIntervalMs 上传轮询间隔毫秒数。
         */
        public Builder setUploadIntervalMs(long uploadIntervalMs) {
            this.uploadIntervalMs = uploadIntervalMs;
            return this;
        }

        /**
         * 设置失败事件最大上传次数。
         *
         * @param maxUploadRetryCount 失败事件最大上传次数。
         */
        public Builder setMaxUploadRetryCount(int maxUploadRetryCount) {
            this.maxUploadRetryCount = maxUploadRetryCount;
            return this;
        }

        /**
         * 设置本地最多保留的未上传事件数量。
         *
         * @param maxStoreEventCount 本地最多保留的未上传事件数量。
         */
        public Builder setMaxStoreEventCount(int maxStoreEventCount) {
            this.maxStoreEventCount = maxStoreEventCount;
            return this;
        }

        /**
         * 设置本地未上传事件存储总字节上限。
         *
         * @param maxStoreBytes 本地未上传事件存储总字节上限。
         */
        public Builder setMaxStoreBytes(long maxStoreBytes) {
            this.maxStoreBytes = maxStoreBytes;
            return this;
        }

        /**
         * 设置内存缓冲触发落盘的事件数量。
         *
         * @param memoryBufferSize 内存缓冲触发落盘的事件数量。
         */
        public Builder setMemoryBufferSize(int memoryBufferSize) {
            this.memoryBufferSize = memoryBufferSize;
            return this;
        }

        /**
         * 设置记录异步事件时的落盘间隔毫秒数。
         *
         * @param memoryFlushIntervalMs 记录异步事件时的落盘间隔毫秒数。
         */
        public Builder setMemoryFlushIntervalMs(long memoryFlushIntervalMs) {
            this.memoryFlushIntervalMs = memoryFlushIntervalMs;
            return this;
        }

        /**
         * 设置公共参数提供器。
         *
         * @param commonParamsProvider 公共参数提供器。
         */
        public Builder setCommonParamsProvider(CommonParamsProvider commonParamsProvider) {
            this.commonParamsProvider = commonParamsProvider;
            return this;
        }

        /**
         * 设置上传许可协作者。
         *
         * @param uploadPolicy 上传许可协作者。
         */
        public Builder setUploadPolicy(Availability uploadPolicy) {
            this.uploadPolicy = uploadPolicy;
            return this;
        }

        /**
         * 设置事件级观测监听器
         *
         * @param eventObserver 事件级观测监听器
         */
        public Builder setEventObserver(EventObserver eventObserver) {
            this.eventObserver = eventObserver;
            return this;
        }

        /**
         * 构建真实配置。
         */
        public AnalysisConfig build() {
            // The provider is asked for the URL up to twice here, and the value seen now is not
            // stored, so a provider that later returns null or empty still gets past this check.
            if (serverUrlProvider == null || serverUrlProvider.getServerUrl() == null
                    || serverUrlProvider.getServerUrl().isEmpty()) {
                throw new IllegalArgumentException("serverUrl is required");
            }
            if (commonParamsProvider == null) {
                throw new IllegalArgumentException("commonParamsProvider is required");
            }
            if (uploadPolicy == null) {
                throw new IllegalArgumentException("uploadPolicy is required");
            }
            // Checks run in a fixed order and stop at the first failure, so only one problem is
            // reported even when several settings are invalid.
            if (batchSize <= 0) {
                throw new IllegalArgumentException("batchSize must be > 0");
            }
            if (uploadIntervalMs <= 0) {
                throw new IllegalArgumentException("uploadIntervalMs must be > 0");
            }
            if (memoryBufferSize <= 0) {
                throw new IllegalArgumentException("memoryBufferSize must be > 0");
            }
            if (memoryFlushIntervalMs <= 0) {
                throw new IllegalArgumentException("memoryFlushIntervalMs must be > 0");
            }
            // Retry counts allow 0, while the sizes, intervals and limits must all be strictly
            // positive.
            if (maxNetworkRetryCount < 0) {
                throw new IllegalArgumentException("maxNetworkRetryCount must be >= 0");
            }
            if (maxUploadRetryCount < 0) {
                throw new IllegalArgumentException("maxUploadRetryCount must be >= 0");
            }
            if (dataExpireMs <= 0) {
                throw new IllegalArgumentException("dataExpireMs must be > 0");
            }
            if (maxStoreEventCount <= 0) {
                throw new IllegalArgumentException("maxStoreEventCount must be > 0");
            }
            if (maxStoreBytes <= 0) {
                throw new IllegalArgumentException("maxStoreBytes must be > 0");
            }
            // The Builder is not reset, so calling build() again yields another config with the
            // same values.
            return new AnalysisConfig(this);
        }

    }

    /**
     * 返回后端事件上报地址。
     *
     * @return 上报地址。
     */
    public String getServerUrl() {
        // Delegates on each call instead of caching, so callers see whatever the provider returns
        // at that moment.
        return serverUrlProvider.getServerUrl();
    }

    /**
     * 返回单批上传最大事件数。
     *
     * @return 单批上传最大事件数。
     */
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * 返回后台上传轮询间隔毫秒数。
     *
     * @return 上传轮询间隔毫秒数。
     */
    public long getUploadIntervalMs() {
        return uploadIntervalMs;
    }

    /**
     * 返回网络请求最大重试次数。
     *
     * @return 网络请求最大重试次数。
     */
    public int getMaxNetworkRetryCount() {
        return maxNetworkRetryCount;
    }

    /**
     * The getters below return the values fixed when build() ran, unaffected by later changes to
     * the Builder.
     */
    public int getMaxUploadRetryCount() {
        return maxUploadRetryCount;
    }

    public long getDataExpireMs() {
        return dataExpireMs;
    }

    public int getMaxStoreEventCount() {
        return maxStoreEventCount;
    }

    public long getMaxStoreBytes() {
        return maxStoreBytes;
    }

    public int getMemoryBufferSize() {
        return memoryBufferSize;
    }

    public long getMemoryFlushIntervalMs() {
        return memoryFlushIntervalMs;
    }

    public CommonParamsProvider getCommonParamsProvider() {
        return commonParamsProvider;
    }

    public Availability getUploadPolicy() {
        return uploadPolicy;
    }

    public EventObserver getEventObserver() {
        return eventObserver;
    }

}
