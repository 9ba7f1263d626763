/*
 * Builds a confirm dialog that tells the user how many seconds of a reward video remain and
 * reports the choice through a Callback. Builder collects the activity, the seconds and the
 * callback. build refuses finishing or destroyed activities and turns construction errors into
 * null, and show also turns a failed Dialog.show into null. The constructor inflates the layout
 * and wires the listeners once. onStart then sizes the window from the screen's short edge and
 * makes every background from the content view up to the decor view transparent.
 */
package com.galrania.sdk.render.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrania.sdk.R;
import com.galrania.sdk.common.log.Logger;

import java.util.Locale;

/**
 * 激励视频跳过拦截弹窗。
 *
 * <p>当用户尝试在激励视频播放期间关闭视频时，弹出此拦截弹窗，鼓励继续观看以获取奖励。</p>
 *
 * <p>提供"继续观看"和"退出"两个选项，弹窗背景透明。</p>
 */
public final class SkipRetentionDialog extends AlertDialog {

    /**
     * Serves as the dialog's context and supplies the resources and display metrics used for
     * sizing.
     */
    private final Activity activity;
    /**
     * Shown once in the title with negatives clamped to 0. The dialog does not count it down.
     */
    private final int remainingSeconds;
    /**
     * May be null, and every use checks for that.
     */
    private final Callback callback;

    /**
     * Kept so onStart can walk up its parent chain once the dialog has placed it in the window.
     */
    private View dialogView;

    /**
     * 跳过拦截弹窗回调接口。
     */
    public interface Callback {

        /**
         * 用户选择继续观看。
         */
        void onContinue();

        /**
         * 用户选择退出。
         */
        void onExit();

        /**
         * 弹窗被关闭。
         */
        void onDismiss();
    }

    /**
     * 构造函数。
     *
     * @param builder 构建器
     */
    private SkipRetentionDialog(final Builder builder) {
        super(builder.activity);
        this.activity = builder.activity;
        this.remainingSeconds = builder.remainingSeconds;
        this.callback = builder.callback;

        // The back key and outside touches cannot close the dialog, so it closes only through its
        // buttons or a dismiss call from code.
        setCancelable(false);
        initContent();
    }

    private void initContent() {
        // Inflated with no parent, so it has no parent chain yet. That is why clearing backgrounds
        // waits for onStart.
        final View content = View.inflate(
                activity, R.layout.galrania_reward_exit_confirm_dialog, null
        );
        this.dialogView = content;

        final View continueBtn = content.findViewById(R.id.galrania_btn_reward_continue);
        final View exitBtn = content.findViewById(R.id.galrania_btn_reward_exit);
        final TextView tvTitle = content.findViewById(R.id.galrania_tv_reward_leave_title);

        // The title is optional, and a layout without it still builds.
        if (tvTitle != null) {
            // A negative count such as -3 is shown as 0.
            tvTitle.setText(String.format(
                    Locale.CHINA, "再看%d秒即可获得奖励", Math.max(0, remainingSeconds)
            ));
        }

        // Both buttons are required because the dialog is not cancelable and would otherwise have
        // no way for the user to close it.
        if (continueBtn == null || exitBtn == null) {
            if (Logger.isEnabled()) {
                Logger.error(
                        "SkipRetentionDialog",
                        "show: layout missing controls: continue=%s, exit=%s",
                        continueBtn,
                        exitBtn
                );
            }
            // The exception leaves the constructor, and Builder.build catches it and returns null.
            throw new IllegalStateException("SkipRetentionDialog layout missing required controls");
        }

        content.setBackgroundColor(Color.TRANSPARENT);
        // Zero spacing on every side, so only the layout's own padding decides the inset.
        setView(content, 0, 0, 0, 0);

        // Each button reports first and then dismisses, so the order is onContinue or onExit, then
        // onDismiss.
        continueBtn.setOnClickListener(v -> {
            if (callback != null) {
                callback.onContinue();
            }
            dismiss();
        });

        exitBtn.setOnClickListener(v -> {
            if (callback != null) {
                callback.onExit();
            }
            dismiss();
        });

        // Fires on every dismissal, including one made from code, so onDismiss can arrive without
        // onContinue or onExit.
        setOnDismissListener(dialog -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        final Window window = getWindow();

        // If there is no window, the default size and backgrounds stay as they are.
        if (window == null) {
            return;
        }

        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The width is 80% of the shorter screen side, so it is the same in both orientations. For
        // 1080 x 2340 it is 1080 * 4 / 5 = 864 px.
        final int shortEdge = Math.min(dm.widthPixels, dm.heightPixels);
        final int width = shortEdge * 4 / 5;
        // 58 dp in pixels, which is 174 at density 3.0.
        final int yBias = dpToPx(activity, 58);

        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // With CENTER gravity a negative y lifts the dialog by half the bias. At density 3.0 that
        // is -174 / 2 = -87 px.
        lp.y = -yBias / 2;

        window.setAttributes(lp);
        // Replaces the themed window background so that only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        final View parent = window.findViewById(android.R.id.content);

        if (parent != null) {
            parent.setBackgroundColor(Color.TRANSPARENT);
        }

        // AlertDialog wraps the custom view in its own frames. Clearing each one up to the decor
        // view removes any background they draw.
        clearBackgrounds(dialogView, window.getDecorView());
    }

    /**
     * 沿视图父链清除所有背景，直到达到装饰视图。
     *
     * @param startView 起始视图
     * @param decorView 装饰视图（遍历终点）
     */
    private static void clearBackgrounds(final View startView, final View decorView) {
        // A null or unattached start view leaves parent null, and the loop does nothing.
        ViewParent parent = startView != null ? startView.getParent() : null;

        // The loop also ends at the first parent that is not a View, which is the window's root,
        // if the decor view is never met.
        while (parent instanceof View) {
            final View view = (View) parent;
            view.setBackgroundColor(Color.TRANSPARENT);

            // The decor view itself is cleared before the loop stops.
            if (view == decorView) {
                break;
            }

            parent = view.getParent();
        }
    }

    private static int dpToPx(final Activity activity, final int dp) {
        // The cast truncates, so 58 dp at density 2.625 is 152.25, giving 152.
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * 构建器。
     */
    public static final class Builder {

        private final Activity activity;
        /**
         * Stays 0 if setRemainingSeconds is never called.
         */
        private int remainingSeconds;
        private Callback callback;

        public Builder(final Activity activity) {
            this.activity = activity;
        }

        public Builder setRemainingSeconds(final int remainingSeconds) {
            this.remainingSeconds = remainingSeconds;
            return this;
        }

        public Builder setCallback(final Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * 构建弹窗实例，Activity 无效时返回 null。
         *
         * @return 对话框实例，或 null
         */
        public SkipRetentionDialog build() {
            // No dialog can be made without an activity, so null is returned at once.
            if (activity == null) {
                return null;
            }

            if (activity.isFinishing()) {
                return null;
            }

            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && activity.isDestroyed()) {
                return null;
            }

            // Any exception from the constructor, such as the missing-controls error, is logged
            // and turned into null.
            try {
                return new SkipRetentionDialog(this);

            } catch (Exception e) {
                if (Logger.isEnabled()) {
                    Logger.error("SkipRetentionDialog", "build: failed: %s", e.getMessage());
                }
                return null;
            }
        }

        /**
         * 构建并显示弹窗。
         *
         * @return 成功返回对话框实例，否则返回 null
         */
        public SkipRetentionDialog show() {
            final SkipRetentionDialog dialog = build();

            if (dialog != null) {
                try {
                    // show can throw if the activity's window token is no longer valid. That is
                    // logged and null is returned.
                    dialog.show();
                    return dialog;
                } catch (Exception e) {
                    if (Logger.isEnabled()) {
                        Logger.error("SkipRetentionDialog", "show: failed: %s", e.getMessage());
                    }
                }
            }

            // Null covers both a refused build and a failed show.
            return null;
        }
    }
}
