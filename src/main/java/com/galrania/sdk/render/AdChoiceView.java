/*
 * The ad-choice mark shown on every template: the "i" icon, followed by the "广告" label when the
 * galraniaShowAdLabel attribute (default true) asks for it. A tap on any part of the mark goes to
 * the OnAdChoiceClickListener with this view; templates use it to open the privacy page. Setting
 * a null listener detaches the tap handler again.
 */
package com.galrania.sdk.render;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrania.sdk.R;

/**
 * 广告标识视图（i 图标 + “广告”文字）。
 */
public class AdChoiceView extends LinearLayout {

    /**
     * 广告标识点击监听
     */
    public interface OnAdChoiceClickListener {
        void onAdChoiceClick(View view);
    }

    private ImageView iconView;
    private TextView labelView;
    private OnAdChoiceClickListener listener;

    public AdChoiceView(Context context) {
        this(context, null);
    }

    public AdChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean showAdLabel = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GalraNiaAdChoiceView, defStyleAttr, 0);
            try {
                showAdLabel = a.getBoolean(R.styleable.GalraNiaAdChoiceView_galraniaShowAdLabel, true);
            } finally {
                a.recycle();
            }
        }
        init(context, showAdLabel);
    }

    private void init(Context context, boolean showAdLabel) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int iconSize = getResources().getDimensionPixelSize(R.dimen.galrania_text_body);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.sun_fun_ad_choice);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        labelView = new TextView(context);
        labelView.setText("广告");
        labelView.setTextColor(getResources().getColor(R.color.galrania_text_on_dark, context.getTheme()));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.galrania_text_caption));
        labelView.setSingleLine(true);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.galrania_spacing_xs);
        addView(labelView, labelParams);
        labelView.setVisibility(showAdLabel ? VISIBLE : GONE);
    }

    /**
     * 是否显示“广告”文字
     */
    public void setShowAdLabel(boolean show) {
        labelView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 设置点击监听；传 null 时移除点击处理。
     */
    public void setOnAdChoiceClickListener(OnAdChoiceClickListener listener) {
        this.listener = listener;
        if (listener == null) {
            setOnClickListener(null);
            setClickable(false);
            return;
        }
        setOnClickListener(v -> {
            OnAdChoiceClickListener l = this.listener;
            if (l != null) {
                l.onAdChoiceClick(v);
            }
        });
    }
}
