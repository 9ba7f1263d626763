/*
 * Enforces ad-load frequency caps per slot and app-wide, counting each allowed load in memory and
 * writing the counters to SharedPreferences shortly afterwards. tryRecordLoad runs the rate
 * window, the app and type caps and the slot's minute-to-month caps under one lock, and counts the
 * load only if every check passes. unrecordLoad gives a count back, either by loadId or, without
 * one, by taking back the newest load. Calendar windows roll lazily whenever a state is read or
 * changed. Global state is restored once; slot states are restored on first use, and releaseMemory
 * flushes and drops both.
 */
package com.galrania.sdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONObject;

import com.galrania.sdk.common.config.FrequencyLimit;
import com.galrania.sdk.common.config.RemoteConfigManager;
import com.galrania.sdk.common.log.SdkLogger;
import com.galrania.sdk.common.storage.SpManager;

/**
 * 广告请求频率管理器（单例）
 * <p>
 * 广告槽位级频控（频率限制 + 分钟/小时/天/周/月上限）+ 全局级频控（App 每日/每月、类型每日），
 * 计数通过 SharedPreferences 延迟持久化。
 * </p>
 * <pre>
 * 频控维度：
 * ┌─────────────────────────────────────────────────────┐
 * │ 全局频控                                             │
 * │   - 每类型：每日上限                                 │
 * │   - App：每日上限、每月上限                           │
 * ├─────────────────────────────────────────────────────┤
 * │ 槽位频控 (FrequencyLimit)                            │
 * │   ├─ 频率限制：间隔时间内最大次数                     │
 * │   └─ 频次上限：分钟/小时/天/周/月 独立上限            │
 * └─────────────────────────────────────────────────────┘
 * </pre>
 */
public class AdFrequencyManager {

    private static final String TAG = "AdFrequency";
    /**
     * Upper bound on timestamps kept per slot for the rate window. Once it is exceeded, the oldest
     * timestamp is evicted along with its loadId mapping. A maxPerInterval above 100 can therefore
     * never block.
     */
    private static final int RECENT_LOAD_LIMIT = 100;
    /**
     * Slot state is stored under this prefix plus the slot id, as one JSON string per slot.
     */
    private static final String PREFIX_SLOT = "freq_v2_";
    private static final String KEY_GLOBAL = "freq_v2_global";

    /**
     * volatile so that the double-checked read in getInstance sees a fully constructed instance.
     */
    private static volatile AdFrequencyManager instance;
    /**
     * Filled lazily by getOrCreateSlotState, either from storage or as an empty state. Each
     * state's fields are guarded by synchronizing on that state object.
     */
    private final ConcurrentHashMap<String, SlotFrequencyState> slotStates = new ConcurrentHashMap<>();
    /**
     * App-wide counters. Every read and write of its fields synchronizes on this object.
     */
    private final AppFrequencyState globalState = new AppFrequencyState();

    /**
     * Serialises check-and-record, rollback and release, so the cap check and the increment happen
     * as one step. Two callers racing for the last allowed load cannot both pass.
     */
    private final Object lock = new Object();

    /**
     * Set once global state has been read from storage, and guarded by lock. It stays false while
     * SpManager is uninitialised, so the read is retried on the next call; releaseMemory resets
     * it.
     */
    private boolean restored;

    // 持久化延迟
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks in schedulePersist can cancel the previously
     * posted global save.
     */
    private final Runnable persistRunnable = this::onPersistTimer;
    /**
     * Holds one pending write per slot id, so a newer schedule can cancel the older one. Each
     * callback removes its own entry after it runs.
     */
    private final ConcurrentHashMap<String, Runnable> pendingPersists = new ConcurrentHashMap<>();
    /**
     * True from schedulePersist until the timer's save completes. This tells flushPending that a
     * global write is still owed.
     */
    private volatile boolean persistScheduled;

    private AdFrequencyManager() {
    }

    /**
     * Lazily creates the single instance. The second null check inside the class lock stops two
     * threads from each creating one.
     */
    public static AdFrequencyManager getInstance() {
        if (instance == null) {
            synchronized (AdFrequencyManager.class) {
                if (instance == null) {
                    instance = new AdFrequencyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求发送前尝试记录本次请求。
     * <p>
     * 这不是纯 canLoad 检查：只要未命中本地频控，就会立即计入内存计数。
     */
    public FrequencyResult tryRecordLoad(String slotId, String adType, String loadId) {
        // A null slot or type is allowed without counting anything, so such loads are never
        // limited.
        if (slotId == null || adType == null) {
            return new FrequencyResult(true, null, 0, 0);
        }

        long now = System.currentTimeMillis();
        // Read outside the lock. A null limit turns off only the slot rate and cap checks; the
        // global caps still apply.
        FrequencyLimit limit = RemoteConfigManager.getInstance().getFrequencyControl(slotId);

        SlotFrequencyState slotState;
        synchronized (lock) {
            // Global counters from an earlier process run must be loaded before the first check,
            // or they would not count towards the caps.
            ensureRestored();

            // Check and record share one lock hold, so the count the check saw is exactly the one
            // incremented.
            FrequencyResult result = checkLimits(slotId, adType, limit, now);
            if (!result.allowed) {
                logFrequencyDecision("tryRecordLoad", slotId, adType, loadId, result);
                return result;
            }

            slotState = recordLoad(slotId, adType, now, loadId);
        }

        // Writes go to the main-looper handler outside the lock. Both the slot write and the
        // global write land 500 ms after the last change.
        scheduleSlotPersist(slotId, slotState);
        schedulePersist();

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Try-recorded load for slotId=%s, adType=%s, loadId=%s",
                    slotId, adType, loadId);
        }

        return new FrequencyResult(true, null, 0, 0);
    }

    /**
     * 释放未真正成功加载的请求计数。
     */
    public void unrecordLoad(String slotId, String adType, String loadId) {
        if (slotId == null || adType == null) {
            return;
        }

        // Without a loadId, the slot's newest recorded load is taken back unconditionally. With
        // one, a rollback happens only if that loadId is still tracked.
        boolean hasLoadId = hasText(loadId);
        boolean rollbackNeeded = !hasLoadId;

        SlotFrequencyState slotState;
        synchronized (lock) {
            ensureRestored();

            // Uses get rather than getOrCreateSlotState, so rolling back an unseen slot neither
            // loads nor creates state.
            slotState = slotStates.get(slotId);
            if (slotState != null) {
                synchronized (slotState) {
                    // Returns false when the loadId was never recorded, was already released, or
                    // was evicted past the 100-entry limit. A repeated unrecord for the same
                    // loadId is therefore a no-op.
                    rollbackNeeded = releaseLoad(slotState, loadId, hasLoadId);
                    if (rollbackNeeded) {
                        // Each counter stops at zero rather than going negative.
                        if (slotState.minuteCount > 0) {
                            slotState.minuteCount--;
                        }
                        if (slotState.hourCount > 0) {
                            slotState.hourCount--;
                        }
                        if (slotState.dayCount > 0) {
                            slotState.dayCount--;
                        }
                        if (slotState.weekCount > 0) {
                            slotState.weekCount--;
                        }
                        if (slotState.monthCount > 0) {
                            slotState.monthCount--;
                        }
                    }
                }
            }

            // Also reached with no loadId and no slot state. In that case only the global counters
            // are decremented.
            if (rollbackNeeded) {
                synchronized (globalState) {
                    if (globalState.appDayCount > 0) {
                        globalState.appDayCount--;
                    }
                    if (globalState.appMonthCount > 0) {
                        globalState.appMonthCount--;
                    }

                    // A type with no entry has nothing to give back, so none is created here.
                    TypeDayState typeState = globalState.typeDayStates.get(adType);
                    if (typeState != null && typeState.dayCount > 0) {
                        typeState.dayCount--;
                    }
                }
            }
        }

        if (slotState != null && rollbackNeeded) {
            scheduleSlotPersist(slotId, slotState);
        }
        if (rollbackNeeded) {
            schedulePersist();
        }

        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Unrecorded load for slotId=%s, adType=%s, loadId=%s", slotId, adType,
                    loadId);
        }
    }

    /**
     * Pending writes run first so current counts reach storage; then timers are cancelled and
     * memory is emptied. Because restored becomes false, the next call reloads global state, and
     * slot states reload on first use.
     */
    public void releaseMemory() {
        synchronized (lock) {
            flushPending();
            cancelPending();
            slotStates.clear();
            synchronized (globalState) {
                globalState.appDayCount = 0;
                globalState.appDayStartMs = 0;
                globalState.appMonthCount = 0;
                globalState.appMonthStartMs = 0;
                globalState.typeDayStates.clear();
            }
            restored = false;
        }
        if (SdkLogger.isEnabled()) {
            SdkLogger.debug(TAG, "Frequency manager memory released");
        }
    }

    /**
     * 统一频控检查（频率限制 + 频次上限 + 全局上限）。
     */
    private FrequencyResult checkLimits(String slotId, String adType, FrequencyLimit limit, long now) {
        // 1. 频率间隔检查
        FrequencyResult rateCheck = checkRateLimit(slotId, limit, now);
        // Short-circuits, so a blocked result names only the first failing check. A slot over both
        // its rate and its day cap reports rate_limit.
        if (!rateCheck.allowed) return rateCheck;

        // 2. 全局频控（App/类型）
        FrequencyResult globalCheck = checkGlobalLimits(adType, now);
        if (!globalCheck.allowed) return globalCheck;

        // 3. 分钟/小时/天/周/月 频次上限检查
        FrequencyResult capCheck = checkSlotCaps(slotId, limit, now);
        if (!capCheck.allowed) return capCheck;

        return new FrequencyResult(true, null, 0, 0);
    }

    private FrequencyResult checkRateLimit(String slotId, FrequencyLimit limit, long now) {
        if (limit == null) return new FrequencyResult(true, null, 0, 0);

        int intervalSec = limit.intervalSeconds;
        int maxPerInterval = limit.maxPerInterval;

        // A zero or negative interval or count turns the rate check off.
        if (intervalSec <= 0 || maxPerInterval <= 0) return new FrequencyResult(true, null, 0, 0);

        SlotFrequencyState state = getOrCreateSlotState(slotId);
        synchronized (state) {
            // Sliding window over the stored timestamps. For example, with intervalSec 60,
            // maxPerInterval 3 and now 100000, the threshold is 40000. A deque of [30000, 50000,
            // 90000] loses 30000, leaving 2; since 2 < 3, the load is allowed.
            long threshold = now - (long) intervalSec * 1000L;
            // Pruning removes timestamps from the deque only. Their loadIdTimes entries stay, so
            // releaseLoad can still give such a load back.
            while (!state.recentLoadTimes.isEmpty()) {
                Long oldest = state.recentLoadTimes.peekFirst();
                if (oldest == null || oldest >= threshold) {
                    break;
                }
                state.recentLoadTimes.pollFirst();
            }

            int windowCount = state.recentLoadTimes.size();
            if (windowCount >= maxPerInterval) {
                return new FrequencyResult(false, "rate_limit", windowCount, maxPerInterval);
            }
        }

        return new FrequencyResult(true, null, 0, 0);
    }

    private FrequencyResult checkGlobalLimits(String adType, long now) {
        RemoteConfigManager rc = RemoteConfigManager.getInstance();

        // A limit of zero or below disables that global cap.
        int globalDayMax = rc.getGlobalDayLimit();
        int globalMonthMax = rc.getGlobalMonthLimit();
        int typeDayMax = rc.getFreqTypeDayLimit(adType);

        synchronized (globalState) {
            // Rolling before comparing stops yesterday's or last month's count from blocking now.
            rollGlobalWindows(now);

            // App 每日上限
            if (globalDayMax > 0 && globalState.appDayCount >= globalDayMax) {
                return new FrequencyResult(false, "global_app_day", globalState.appDayCount, globalDayMax);
            }

            // App 每月上限
            if (globalMonthMax > 0 && globalState.appMonthCount >= globalMonthMax) {
                return new FrequencyResult(false, "global_app_month", globalState.appMonthCount, globalMonthMax);
            }

            // 类型每日上限
            if (typeDayMax > 0) {
                // A type that has not loaded since the last day roll has no entry, or a zero
                // count, and passes.
                TypeDayState typeState = globalState.typeDayStates.get(adType);
                if (typeState != null && typeState.dayCount >= typeDayMax) {
                    return new FrequencyResult(false, "global_type_day", typeState.dayCount, typeDayMax);
                }
            }
        }

        return new FrequencyResult(true, null, 0, 0);
    }

    private FrequencyResult checkSlotCaps(String slotId, FrequencyLimit limit, long now) {
        if (limit == null) {
            return new FrequencyResult(true, null, 0, 0);
        }

        SlotFrequencyState state = getOrCreateSlotState(slotId);
        synchronized (state) {
            // Rolling first zeroes counts from an earlier period. For example, a dayCount of 5
            // stamped with yesterday's start becomes 0 before the comparison.
            rollSlotWindows(state, now);

            if (limit.minuteLimit > 0 && state.minuteCount >= limit.minuteLimit) {
                return new FrequencyResult(false, "slot_minute", state.minuteCount, limit.minuteLimit);
            }

            if (limit.hourLimit > 0 && state.hourCount >= limit.hourLimit) {
                return new FrequencyResult(false, "slot_hour", state.hourCount, limit.hourLimit);
            }

            if (limit.dayLimit > 0 && state.dayCount >= limit.dayLimit) {
                return new FrequencyResult(false, "slot_day", state.dayCount, limit.dayLimit);
            }

            if (limit.weekLimit > 0 && state.weekCount >= limit.weekLimit) {
                return new FrequencyResult(false, "slot_week", state.weekCount, limit.weekLimit);
            }

            if (limit.monthLimit > 0 && state.monthCount >= limit.monthLimit) {
                return new FrequencyResult(false, "slot_month", state.monthCount, limit.monthLimit);
            }
        }

        return new FrequencyResult(true, null, 0, 0);
    }

    private SlotFrequencyState recordLoad(String slotId, String adType, long now, String loadId) {
        SlotFrequencyState state = getOrCreateSlotState(slotId);
        synchronized (state) {
            // The timestamp is kept even when the slot has no rate limit configured.
            state.recentLoadTimes.addLast(now);
            // Only a non-empty loadId is mapped to its time. A load without one can be taken back
            // only as the newest.
            if (hasText(loadId)) {
                state.loadIdTimes.put(loadId, now);
            }
            // Trims from the oldest end. forgetLoad drops the loadId mapped to the evicted time,
            // and the oldest loadIds are dropped past the limit, so loadIdTimes stays bounded too.
            while (state.recentLoadTimes.size() > RECENT_LOAD_LIMIT) {
                forgetLoad(state, state.recentLoadTimes.pollFirst());
            }
            while (state.loadIdTimes.size() > RECENT_LOAD_LIMIT) {
                forgetLoad(state, Collections.min(state.loadIdTimes.values()));
            }

            // Rolling before incrementing makes the new load count in the current period, not a
            // stale one.
            rollSlotWindows(state, now);
            state.minuteCount++;
            state.hourCount++;
            state.dayCount++;
            state.weekCount++;
            state.monthCount++;
        }

        synchronized (globalState) {
            rollGlobalWindows(now);
            globalState.appDayCount++;
            globalState.appMonthCount++;

            // A type entry is created on first use and stamped with today's start. After that it
            // is reset only when rollGlobalWindows sees a new app day.
            TypeDayState typeState = globalState.typeDayStates.get(adType);
            if (typeState == null) {
                typeState = new TypeDayState();
                Calendar todayStart = Calendar.getInstance();
                todayStart.setTimeInMillis(now);
                typeState.dayStartMs = dayStart(todayStart);
                globalState.typeDayStates.put(adType, typeState);
            }
            typeState.dayCount++;
        }

        return state;
    }

    /**
     * Each period-start helper clones the Calendar, leaving the caller's instant unchanged, then
     * truncates in the default time zone. For example, 10:15:42.500 gives 10:15:00.000 here and
     * 10:00:00.000 from hourStart.
     */
    private long minuteStart(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private long hourStart(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private long dayStart(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Weeks start on Sunday at 00:00. A Wednesday instant moves back to the preceding Sunday
     * because the first day of the week is set before DAY_OF_WEEK.
     */
    private long weekStart(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Truncates to the 1st of the month at 00:00 local time.
     */
    private long monthStart(Calendar cal) {
        Calendar c = (Calendar) cal.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Restores only global state; slot states load per slot in getOrCreateSlotState. The caller
     * must hold lock.
     */
    private void ensureRestored() {
        if (restored) {
            return;
        }
        if (!SpManager.isInitialized()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "SharedPreferencesManager not initialized, skip frequency restore");
            }
            return;
        }

        restoreGlobalStateNow();
        restored = true;
    }

    private void restoreGlobalStateNow() {
        restoreGlobalState(System.currentTimeMillis());
    }

    /**
     * A window resets whenever its stored start differs from the current start. A fresh state with
     * zero starts, or a clock moved backwards, therefore also clears the counts.
     */
    private void rollSlotWindows(SlotFrequencyState state, long now) {
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(now);

        long currentMinuteStart = minuteStart(calNow);
        if (state.minuteStartMs != currentMinuteStart) {
            state.minuteCount = 0;
            state.minuteStartMs = currentMinuteStart;
        }

        long currentHourStart = hourStart(calNow);
        if (state.hourStartMs != currentHourStart) {
            state.hourCount = 0;
            state.hourStartMs = currentHourStart;
        }

        long currentDayStart = dayStart(calNow);
        if (state.dayStartMs != currentDayStart) {
            state.dayCount = 0;
            state.dayStartMs = currentDayStart;
        }

        long currentWeekStart = weekStart(calNow);
        if (state.weekStartMs != currentWeekStart) {
            state.weekCount = 0;
            state.weekStartMs = currentWeekStart;
        }

        long currentMonthStart = monthStart(calNow);
        if (state.monthStartMs != currentMonthStart) {
            state.monthCount = 0;
            state.monthStartMs = currentMonthStart;
        }
    }

    /**
     * Per-type day counts reset together with the app day count and get the same day start. Types
     * have no roll of their own.
     */
    private void rollGlobalWindows(long now) {
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(now);

        long currentDayStart = dayStart(calNow);
        if (globalState.appDayStartMs != currentDayStart) {
            globalState.appDayCount = 0;
            globalState.appDayStartMs = currentDayStart;
            for (TypeDayState state : globalState.typeDayStates.values()) {
                state.dayCount = 0;
                state.dayStartMs = currentDayStart;
            }
        }

        long currentMonthStart = monthStart(calNow);
        if (globalState.appMonthStartMs != currentMonthStart) {
            globalState.appMonthCount = 0;
            globalState.appMonthStartMs = currentMonthStart;
        }
    }

    /**
     * Delayed global persistence callback.
     */
    private void onPersistTimer() {
        // Runs on the main thread. The flag is cleared before the save and under lock, so a
        // schedule made during the save stays owed and a flush cannot interleave with the save.
        synchronized (lock) {
            persistScheduled = false;
            saveGlobalStateNow();
        }
    }

    /**
     * Two threads racing on an unseen slot may both restore or create a state. putIfAbsent keeps
     * the first, and the loser returns the winner's instance, so every caller shares one object.
     */
    private SlotFrequencyState getOrCreateSlotState(String slotId) {
        SlotFrequencyState state = slotStates.get(slotId);
        if (state == null) {
            state = restoreSlotState(slotId);
            if (state == null) {
                state = new SlotFrequencyState();
            }
            SlotFrequencyState existing = slotStates.putIfAbsent(slotId, state);
            if (existing != null) {
                return existing;
            }
        }
        return state;
    }

    private boolean hasText(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * A linear scan for a loadId with exactly this timestamp. If two loads share a millisecond,
     * the first match in HashMap order is removed.
     */
    private void forgetLoad(SlotFrequencyState state, Long time) {
        if (time == null || state.loadIdTimes.isEmpty()) {
            return;
        }

        String matchedLoadId = null;
        for (Map.Entry<String, Long> entry : state.loadIdTimes.entrySet()) {
            if (time.equals(entry.getValue())) {
                matchedLoadId = entry.getKey();
                break;
            }
        }
        if (matchedLoadId != null) {
            state.loadIdTimes.remove(matchedLoadId);
        }
    }

    /**
     * With a loadId, the recorded time is removed from the deque by value, which drops the first
     * equal timestamp. Without one, the newest timestamp is popped and its loadId forgotten. The
     * method returns true even if the deque was empty, so the counters are still decremented.
     */
    private boolean releaseLoad(SlotFrequencyState state, String loadId, boolean hasLoadId) {
        if (hasLoadId) {
            Long time = state.loadIdTimes.remove(loadId);
            if (time == null) {
                return false;
            }
            state.recentLoadTimes.remove(time);
            return true;
        }
        forgetLoad(state, state.recentLoadTimes.pollLast());
        return true;
    }

    private void logFrequencyDecision(String source, String slotId, String adType, String loadId,
                                      FrequencyResult result) {
        if (result == null) {
            return;
        }

        // Blocked results are logged at warn with dimension and count/limit; allowed ones at
        // debug.
        if (SdkLogger.isEnabled() && result.allowed) {
            SdkLogger.debug(TAG, "Frequency allowed: source=%s, slotId=%s, adType=%s, loadId=%s",
                    source, slotId, adType, loadId);
        } else if (SdkLogger.isEnabled()) {
            SdkLogger.warn(TAG, "Frequency blocked: source=%s, slotId=%s, adType=%s, loadId=%s, "
                            + "dimension=%s, count=%d/%d",
                    source, slotId, adType, loadId, result.dimension, result.count, result.limit);
        }
    }

    private void saveGlobalStateNow() {
        saveGlobalState();
    }

    /**
     * 频控检查结果。
     * <p>
     * 频率间隔检查使用近期 timestamp 列表，
     * 持久化时不保存 timestamp 详情（仅保存计数），重启后视为新窗口起始。
     * </p>
     */
    public static class FrequencyResult {

        /**
         * When allowed is true, dimension is null and count and limit are 0.
         */
        public final boolean allowed;
        /**
         * Names the failing check: rate_limit, global_app_day, global_app_month, global_type_day,
         * or slot_minute through slot_month.
         */
        public final String dimension;
        /**
         * The count at check time that met or exceeded limit.
         */
        public final int count;

        public final int limit;

        public FrequencyResult(boolean allowed, String dimension, int count, int limit) {
            this.allowed = allowed;
            this.dimension = dimension;
            this.count = count;
            this.limit = limit;
        }
    }

    /**
     * 槽位频控状态。
     */
    private static class SlotFrequencyState {

        /**
         * Each count is paired with the start of its period. rollSlotWindows zeroes a count whose
         * start no longer matches now.
         */
        int minuteCount;
        long minuteStartMs;
        int hourCount;
        long hourStartMs;
        int dayCount;
        long dayStartMs;
        int weekCount;
        long weekStartMs;
        int monthCount;
        long monthStartMs;

        final ConcurrentLinkedDeque<Long> recentLoadTimes = new ConcurrentLinkedDeque<>();
        /**
         * Maps each loadId to its recorded time, so unrecordLoad can take back that exact load. It
         * is a plain HashMap, touched only while holding this state's monitor.
         */
        final Map<String, Long> loadIdTimes = new HashMap<>();

    }

    /**
     * App 级频控状态。
     */
    private static class AppFrequencyState {

        int appDayCount;
        long appDayStartMs;
        int appMonthCount;
        long appMonthStartMs;

        /**
         * Keyed by ad type string and touched only while holding globalState's monitor.
         */
        final Map<String, TypeDayState> typeDayStates = new HashMap<>();

    }

    /**
     * dayStartMs is stored and persisted, but this count is reset only through the app-level day
     * check.
     */
    private static class TypeDayState {
        int dayCount;
        long dayStartMs;
    }

    // ==================== SharedPreferences 持久化 ====================

    /**
     * Persist global frequency state (JSONObject + typeDayStates).
     */
    private void saveGlobalState() {
        // Builds the JSON under globalState's monitor and writes it outside with apply(), which
        // saves to disk asynchronously. Any exception is only logged.
        try {
            JSONObject data = new JSONObject();

            synchronized (globalState) {
                data.put("appDayCount", globalState.appDayCount);
                data.put("appDayStartMs", globalState.appDayStartMs);
                data.put("appMonthCount", globalState.appMonthCount);
                data.put("appMonthStartMs", globalState.appMonthStartMs);

                JSONObject typesJson = new JSONObject();
                for (Map.Entry<String, TypeDayState> entry : globalState.typeDayStates.entrySet()) {
                    JSONObject typeJson = new JSONObject();
                    typeJson.put("dayCount", entry.getValue().dayCount);
                    typeJson.put("dayStartMs", entry.getValue().dayStartMs);
                    typesJson.put(entry.getKey(), typeJson);
                }
                data.put("typeDayStates", typesJson);
            }

            SpManager.edit().putString(KEY_GLOBAL, data.toString()).apply();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Persisted global frequency state");
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Failed to persist global state", e);
            }
        }
    }

    /**
     * Persist slot frequency state (JSONObject).
     */
    private void persistSlotState(String slotId, SlotFrequencyState state) {
        // Only period counts and starts are written. The loadId map is not saved, so a
        // loadId-based rollback cannot succeed after a restart.
        try {
            JSONObject data = new JSONObject();
            synchronized (state) {
                data.put("minuteCount", state.minuteCount);
                data.put("minuteStartMs", state.minuteStartMs);
                data.put("hourCount", state.hourCount);
                data.put("hourStartMs", state.hourStartMs);
                data.put("dayCount", state.dayCount);
                data.put("dayStartMs", state.dayStartMs);
                data.put("weekCount", state.weekCount);
                data.put("weekStartMs", state.weekStartMs);
                data.put("monthCount", state.monthCount);
                data.put("monthStartMs", state.monthStartMs);
            }
            SpManager.edit().putString(PREFIX_SLOT + slotId, data.toString()).apply();
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Persisted slot frequency state: slotId=%s", slotId);
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Failed to persist slot state for slotId=" + slotId, e);
            }
        }
    }

    /**
     * Restore global frequency state. Clears stale period counts.
     */
    private void restoreGlobalState(long now) {
        // A missing or empty value leaves the in-memory state untouched.
        String json = SpManager.getString(KEY_GLOBAL, null);
        if (json == null || json.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "No persisted global frequency state");
            }
            return;
        }

        try {
            JSONObject data = new JSONObject(json);

            synchronized (globalState) {
                // Missing fields default to 0. A zero start never matches the current period, so
                // rollGlobalWindows below zeroes that count.
                globalState.appDayCount = data.optInt("appDayCount", 0);
                globalState.appDayStartMs = data.optLong("appDayStartMs", 0L);
                globalState.appMonthCount = data.optInt("appMonthCount", 0);
                globalState.appMonthStartMs = data.optLong("appMonthStartMs", 0L);

                // Restore per-type day counts
                JSONObject typesJson = data.optJSONObject("typeDayStates");
                if (typesJson != null) {
                    Iterator<String> keys = typesJson.keys();
                    while (keys.hasNext()) {
                        String adType = keys.next();
                        JSONObject typeJson = typesJson.optJSONObject(adType);
                        if (typeJson != null) {
                            TypeDayState typeState = new TypeDayState();
                            typeState.dayCount = typeJson.optInt("dayCount", 0);
                            typeState.dayStartMs = typeJson.optLong("dayStartMs", 0L);
                            // Stored types overwrite in-memory entries of the same name; types
                            // held only in memory are kept.
                            globalState.typeDayStates.put(adType, typeState);
                        }
                    }
                }

                // Clears counts whose stored day or month is not the current one. For example, a
                // count saved last month restores as 0.
                rollGlobalWindows(now);
            }

            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Restored global frequency state: typeCount=%d",
                        globalState.typeDayStates.size());
            }
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Failed to restore global state", e);
            }
        }
    }

    private SlotFrequencyState restoreSlotState(String slotId) {
        String json = SpManager.getString(PREFIX_SLOT + slotId, null);
        if (json == null || json.isEmpty()) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "No persisted slot frequency state: slotId=%s", slotId);
            }
            return null;
        }

        try {
            JSONObject data = new JSONObject(json);
            SlotFrequencyState state = new SlotFrequencyState();
            state.minuteCount = data.optInt("minuteCount", 0);
            state.minuteStartMs = data.optLong("minuteStartMs", 0L);
            state.hourCount = data.optInt("hourCount", 0);
            state.hourStartMs = data.optLong("hourStartMs", 0L);
            state.dayCount = data.optInt("dayCount", 0);
            state.dayStartMs = data.optLong("dayStartMs", 0L);
            state.weekCount = data.optInt("weekCount", 0);
            state.weekStartMs = data.optLong("weekStartMs", 0L);
            state.monthCount = data.optInt("monthCount", 0);
            state.monthStartMs = data.optLong("monthStartMs", 0L);

            // Clears stale periods just as the global restore does. No monitor is needed because
            // this state is not yet shared.
            rollSlotWindows(state, System.currentTimeMillis());
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Restored slot frequency state: slotId=%s", slotId);
            }
            return state;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.debug(TAG, "Failed to load slot state for slotId=" + slotId, e);
            }
            // Returning null makes getOrCreateSlotState start the slot from zero.
            return null;
        }
    }

    private void schedulePersist() {
        // Removes and reposts the callback, so a burst of calls produces one save 500 ms after the
        // last.
        handler.removeCallbacks(persistRunnable);
        persistScheduled = true;
        handler.postDelayed(persistRunnable, 500L);
    }

    private void scheduleSlotPersist(String slotId, SlotFrequencyState state) {
        // Per-slot version of the same delay. The captured state object is what gets written, even
        // if slotStates is cleared in the meantime.
        Runnable existing = pendingPersists.get(slotId);
        if (existing != null) {
            handler.removeCallbacks(existing);
        }
        Runnable r = () -> {
            persistSlotState(slotId, state);
            pendingPersists.remove(slotId);
        };
        pendingPersists.put(slotId, r);
        handler.postDelayed(r, 500L);
    }

    private void flushPending() {
        // Iterates a copy because each callback removes its own entry while running. Calling run()
        // directly writes synchronously on the caller's thread.
        for (Runnable r : new HashMap<>(pendingPersists).values()) {
            handler.removeCallbacks(r);
            r.run();
        }
        pendingPersists.clear();
        // run() also resets persistScheduled via onPersistTimer.
        if (persistScheduled) {
            handler.removeCallbacks(persistRunnable);
            persistRunnable.run();
        }
    }

    private void cancelPending() {
        for (Runnable r : pendingPersists.values()) {
            handler.removeCallbacks(r);
        }
        pendingPersists.clear();
        // Removes the global callback unconditionally, even when flushPending has just run it.
        handler.removeCallbacks(persistRunnable);
        persistScheduled = false;
    }

}
