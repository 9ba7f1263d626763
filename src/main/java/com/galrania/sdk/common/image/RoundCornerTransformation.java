/*
 * Produces a rounded-corner copy of a bitmap by filling a rounded rectangle of the same size with
 * a shader that samples the source, so pixels outside the corner arcs stay transparent. The key
 * string encodes the radius, so different radii give different keys.
 */
package com.galrania.sdk.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.galrania.sdk.common.log.SdkLogger;

/**
 * 圆角变换实现。
 */
public class RoundCornerTransformation implements ImageTransformation {

    private static final String TAG = "RoundCornerTrans";

    private final float radius;

    /**
     * 构造函数。
     * 
     * @param radius 圆角半径（像素）
     */
    public RoundCornerTransformation(float radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // A null or recycled input, or a radius of zero or less, is returned as is without making
        // a copy.
        if (bitmap == null || bitmap.isRecycled() || radius <= 0) {
            return bitmap;
        }

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // 创建输出位图
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The output is always ARGB_8888, whatever the input's config, so the transparent
            // corners have an alpha channel; the source bitmap is not recycled here.
            Canvas canvas = new Canvas(output);

            // 设置画笔
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // 绘制圆角矩形
            RectF rect = new RectF(0, 0, width, height);
            canvas.drawRoundRect(rect, radius, radius, paint);

            if (SdkLogger.isEnabled()) {
                SdkLogger.verbose(TAG, "Round corner applied: radius=%.0fpx, size=%dx%d", 
                    radius, width, height);
            }
            
            return output;
        } catch (Exception e) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(TAG, "Error applying round corner transformation", e);
            }
            // Any exception returns the untouched input, so the caller gets the unrounded image
            // instead of nothing.
            return bitmap;
        }
    }

    @Override
    public String getKey() {
        // The float is appended as Java prints it, so a 16 px radius gives "round_16.0".
        return "round_" + radius;
    }
}
