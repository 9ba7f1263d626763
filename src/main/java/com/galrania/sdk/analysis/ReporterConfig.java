/*
 * Holds the reporter's settings as immutable fields, filled only through the Builder. build
 * applies the defaults for anything left unset, rejects missing providers and out-of-range numbers
 * with IllegalArgumentException, and then copies every Builder field into the private constructor.
 * The server address is the one value not stored. The provider is kept instead and queried on
 * every getServerUrl call, so the address can change after build. LogReporter.init reads the
 * getters to size the store, the buffer and the scheduler, and hands the whole object to the
 * scheduler.
 */
package com.galrania.sdk.analysis;

/**
 * Reporter 模块基础配置模型。
 *
 * <p>
 * 统一描述统计上报模块的服务地址、上传策略等可变配置。
 * 这些“可变值”通过 Builder 显式赋予，并在 {@link Builder#build()} 中校验。
 * </p>
 *
 * <p>
 * <b>服务地址处理：</b> SDK 不对 serverUrl 做任何格式校验或规范化，直接作为完整端点地址使用。
 * 请确保传入的 URL 是完整的上传端点（包含协议和路径）。
 * </p>
 *
 * <p>
 * <b>配置约束说明：</b>
 * </p>
 *
 * <ul>
 * <li><b>ServerUrlProvider</b>：Provider 返回值不可为 null 或空，否则 build() 抛出 IllegalArgumentException</li>
 * <li><b>数量上限</b>（maxStoreEventCount）：交由 EventStore 使用的事件条数阈值</li>
 * <li><b>总字节上限</b>（maxStoreBytes）：交由 EventStore 使用的字节数阈值</li>
 * </ul>
 */
public final class ReporterConfig {

    /** 当前生效的上传服务地址提供器，决定实际使用的完整端点地址。 */
    private final ServerUrlProvider serverUrlProvider;
    /** 批量上传事件数量阈值。 */
    private final int batchSize;
    /** 上传间隔毫秒数。 */
    private final long uploadIntervalMs;
    /** 最大网络异常补写重试次数。 */
    private final int maxNetworkRetryCount;
    /** 最大上传重试次数。 */
    private final int maxUploadRetryCount;
    /** 统一数据过期毫秒数，初始化时用于过期清理。 */
    private final long dataExpireMs;
    /** 本地事件存储最大条数阈值。 */
    private final int maxStoreEventCount;
    /** 本地事件存储 payload 最大字节数阈值。 */
    private final long maxStoreBytes;
    /** 内存缓冲区大小阈值。 */
    private final int memoryBufferSize;
    /** 内存缓冲落库间隔毫秒数。 */
    private final long memoryFlushIntervalMs;
    /** 通用参数提供器，用于填充事件的通用参数。 */
    private final CommonParamsProvider commonParamsProvider;
    /** 当前生效的上传策略。 */
    private final Availability uploadPolicy;
    /** Reporter 存储事件监听器（可为 null）。 */
    private final EventObserver eventListener;

    /**
     * 获取批处理事件阈值。
     *
     * @return 批处理事件阈值
     */
    public int getBatchSize() {
        // Always greater than zero after build. Because the field is final, later scheduler
        // updates do not change the value returned here.
        return batchSize;
    }

    /**
     * 获取 AdRuntime 通用参数提供者。
     *
     * @return AdRuntime 通用参数提供者
     */
    public CommonParamsProvider getCommonParamsProvider() {
        // Never null on a built instance; build rejects a missing provider.
        return commonParamsProvider;
    }

    /**
     * 获取统一数据过期毫秒数。
     *
     * @return 统一数据过期毫秒数
     */
    public long getDataExpireMs() {
        // Always positive. LogReporter.init passes it to scheduleInitCleanup once per
        // initialization.
        return dataExpireMs;
    }

    /**
     * 获取存储事件监听器。
     *
     * @return EventObserver（可为 null）
     */
    public EventObserver getEventListener() {
        // The only reference setting that build lets stay null; null means no listener.
        return eventListener;
    }

    /**
     * 获取最大网络异常补写重试次数。
     *
     * @return 最大网络异常补写重试次数
     */
    public int getMaxNetworkRetryCount() {
        // Zero or greater; build allows zero.
        return maxNetworkRetryCount;
    }

    /**
     * 获取本地事件存储 payload 最大字节数阈值。
     *
     * @return 本地事件存储 payload 最大字节数阈值
     */
    public long getMaxStoreBytes() {
        // Always positive. It is paired with the event-count limit in EventStore.setLimits.
        return maxStoreBytes;
    }

    /**
     * 获取本地事件存储最大条数阈值。
     *
     * @return 本地事件存储最大条数阈值
     */
    public int getMaxStoreEventCount() {
        // Always positive. The default is 5000 events.
        return maxStoreEventCount;
    }

    /**
     * 获取最大上传重试次数。
     *
     * @return 最大上传重试次数
     */
    public int getMaxUploadRetryCount() {
        // Zero or greater. The default is 50.
        return maxUploadRetryCount;
    }

    /**
     * 获取内存缓冲区大小阈值。
     *
     * @return 内存缓冲区大小阈值
     */
    public int getMemoryBufferSize() {
        // Always positive. It is passed as the buffer size argument of the EventBuffer
        // constructor.
        return memoryBufferSize;
    }

    /**
     * 获取内存缓冲落库间隔毫秒数。
     *
     * @return 内存缓冲落库间隔毫秒数
     */
    public long getMemoryFlushIntervalMs() {
        // Always positive. It is the EventBuffer's flush interval; the default is 5000 ms.
        return memoryFlushIntervalMs;
    }

    /**
     * 获取上传服务地址（完整端点地址，无 path 拼接逻辑）。
     * <p>
     * <b>约束说明：</b>
     * <ul>
     *   <li>每次调用都会触发底层 Provider 重新获取地址，不在此层做归一化</li>
     *   <li>该地址不在 getter 中隐式修改</li>
     * </ul>
     * </p>
     *
     * @return 完整的上传服务端点地址
     */
    public String getServerUrl() {
        // The value is validated only inside build. A provider that later returns null or an empty
        // string passes that value straight through here.
        return serverUrlProvider.getServerUrl();
    }

    /**
     * 获取上传间隔毫秒数。
     *
     * @return 上传间隔毫秒数
     */
    public long getUploadIntervalMs() {
        // Always positive. The default is 30000 ms.
        return uploadIntervalMs;
    }

    /**
     * 获取上传策略。
     *
     * @return Availability
     */
    public Availability getUploadPolicy() {
        // Never null on a built instance.
        return uploadPolicy;
    }

    /**
     * 构建器：统一配置 Reporter 参数。
     */
    public static class Builder {

        /**
         * 服务地址提供器。
         */
        private ServerUrlProvider serverUrlProvider;
        /**
         * 批处理事件阈值。
         */
        private int batchSize = 20;
        /**
         * 上传间隔毫秒数。
         */
        private long uploadIntervalMs = 30_000L;
        /**
         * 最大网络异常补写重试次数。
         */
        private int maxNetworkRetryCount = 3;
        /**
         * 最大上传重试次数。
         */
        private int maxUploadRetryCount = 50;
        /**
         * 统一数据过期毫秒数。
         */
        private long dataExpireMs = 7L * 24L * 60L * 60L * 1000L;
        /**
         * 本地事件存储最大条数阈值。
         */
        private int maxStoreEventCount = 5000;
        /**
         * 本地事件存储 payload 最大字节数阈值。
         */
        private long maxStoreBytes = 10L * 1024L * 1024L;
        /**
         * 内存缓冲区大小阈值。
         */
        private int memoryBufferSize = 50;
        /**
         * 内存缓冲落库间隔毫秒数。
         */
        private long memoryFlushIntervalMs = 5_000L;
        /**
         * AdRuntime 通用参数提供者。
         */
        private CommonParamsProvider commonParamsProvider;
        /**
         * 上传策略。
         */
        private Availability uploadPolicy;
        /**
         * 存储事件监听器。
         */
        private EventObserver eventListener;

        /**
         * 设置批处理事件阈值。
         *
         * @param batchSize 批处理事件阈值
         * @return Builder
         */
        public Builder setBatchSize(int batchSize) {
            // Setters store their value without checks and return the same Builder for chaining.
            // An invalid value is only reported when build runs.
            this.batchSize = batchSize;
            return this;
        }

        /**
         * 设置 AdRuntime 通用参数提供者。
         *
         * @param commonParamsProvider AdRuntime 通用参数提供者
         * @return Builder
         */
        public Builder setCommonParamsProvider(CommonParamsProvider commonParamsProvider) {
            // null is accepted here, but build then throws.
            this.commonParamsProvider = commonParamsProvider;
            return this;
        }

        /**
         * 设置 Reporter 存储事件监听器。
         *
         * <p>
         * null 表示不监听 Reporter 本地存储事件。
         * </p>
         *
         * @param eventListener 事件监听器，可为 null
         * @return Builder
         */
        public Builder setEventListener(EventObserver eventListener) {
            // The listener is the only provider that build leaves optional.
            this.eventListener = eventListener;
            return this;
        }

        /**
         * 设置最大上传重试次数。
         *
         * @param maxUploadRetryCount 最大上传重试次数
         * @return Builder
         */
        public Builder setMaxUploadRetryCount(int maxUploadRetryCount) {
            // Zero passes build; only negative values are rejected.
            this.maxUploadRetryCount = maxUploadRetryCount;
            return this;
        }

        /**
         * 设置本地事件存储最大条数阈值。
         *
         * @param maxStoreEventCount 本地事件存储最大条数阈值
         * @return Builder
         */
        public Builder setMaxStoreEventCount(int maxStoreEventCount) {
            // Zero or a negative value makes build throw.
            this.maxStoreEventCount = maxStoreEventCount;
            return this;
        }

        /**
         * 设置本地事件存储 payload 最大字节数阈值。
         *
         * @param maxStoreBytes 本地事件存储 payload 最大字节数阈值
         * @return Builder
         */
        public Builder setMaxStoreBytes(long maxStoreBytes) {
            // The value is compared against zero only in build.
            this.maxStoreBytes = maxStoreBytes;
            return this;
        }

        /**
         * 设置内存缓冲区大小阈值。
         *
         * @param memoryBufferSize 内存缓冲区大小阈值
         * @return Builder
         */
        public Builder setMemoryBufferSize(int memoryBufferSize) {
            // Zero or a negative value makes build throw.
            this.memoryBufferSize = memoryBufferSize;
            return this;
        }

        /**
         * 设置内存缓冲落库间隔毫秒数。
         *
         * @param memoryFlushIntervalMs 内存缓冲落库间隔毫秒数
         * @return Builder
         */
        public Builder setMemoryFlushIntervalMs(long memoryFlushIntervalMs) {
            // Zero or a negative value makes build throw.
            this.memoryFlushIntervalMs = memoryFlushIntervalMs;
            return this;
        }

        /**
         * 设置服务地址提供器。
         *
         * @param urlProvider 服务地址提供器
         * @return Builder
         */
        public Builder setServerUrlProvider(ServerUrlProvider urlProvider) {
            // build calls the provider itself, so it must already return a usable address at build
            // time.
            this.serverUrlProvider = urlProvider;
            return this;
        }

        /**
         * 设置上传间隔毫秒数。
         *
         * @param uploadIntervalMs 上传间隔毫秒数
         * @return Builder
         */
        public Builder setUploadIntervalMs(long uploadIntervalMs) {
            // Zero or a negative value makes build throw.
            this.uploadIntervalMs = uploadIntervalMs;
            return this;
        }

        /**
         * 设置上传策略。
         * <p>必填参数。</p>
         *
         * @param policy 上传策略
         * @return Builder
         */
        public Builder setUploadPolicy(Availability policy) {
            // Without this call build throws, because the field has no default.
            this.uploadPolicy = policy;
            return this;
        }

        /**
         * 构建 ReporterConfig。
         *
         * @return ReporterConfig 实例
         */
        public ReporterConfig build() {
            // The provider is invoked twice, and both results must be non-null and non-empty. A
            // provider that returns an empty string fails here.
            if (serverUrlProvider == null || serverUrlProvider.getServerUrl() == null || serverUrlProvider.getServerUrl().isEmpty()) {
                throw new IllegalArgumentException("serverUrl is required");
            }
            // Checks run in order and the first failure is thrown, so a Builder missing several
            // values reports only the first.
            if (commonParamsProvider == null) {
                throw new IllegalArgumentException("commonParamsProvider is required");
            }
            if (uploadPolicy == null) {
                throw new IllegalArgumentException("uploadPolicy is required");
            }
            // The defaults are batchSize 20, uploadIntervalMs 30000, memoryBufferSize 50 and
            // memoryFlushIntervalMs 5000. Any of these set to zero or below fails at this point.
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
            // Both retry counts accept zero. The defaults are 3 network retries and 50 upload
            // retries.
            if (maxNetworkRetryCount < 0) {
                throw new IllegalArgumentException("maxNetworkRetryCount must be >= 0");
            }
            if (maxUploadRetryCount < 0) {
                throw new IllegalArgumentException("maxUploadRetryCount must be >= 0");
            }
            // The default is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
            if (dataExpireMs <= 0) {
                throw new IllegalArgumentException("dataExpireMs must be > 0");
            }
            // The defaults are 5000 events and 10 × 1024 × 1024 = 10,485,760 bytes.
            if (maxStoreEventCount <= 0) {
                throw new IllegalArgumentException("maxStoreEventCount must be > 0");
            }
            if (maxStoreBytes <= 0) {
                throw new IllegalArgumentException("maxStoreBytes must be > 0");
            }
            // Fields are copied at this point, so later setter calls on the same Builder do not
            // change the returned instance. The provider objects themselves are shared by
            // reference.
            return new ReporterConfig(this);
        }
    }

    /**
     * Reporter 服务地址提供器。
     */
    public interface ServerUrlProvider {
        /**
         * 返回上传服务地址。
         *
         * @return 服务地址
         */
        String getServerUrl();
    }

    /**
     * 通过 Builder 构造配置对象。
     * <p>所有必需字段已在 Builder.build() 中验证：serverUrlProvider, commonParamsProvider, uploadPolicy 等。</p>
     *
     * @param builder Builder 实例
     */
    private ReporterConfig(Builder builder) {
        // The constructor is private and reachable only from build; it copies values without
        // re-validating them.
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
        this.eventListener = builder.eventListener;
    }
}
