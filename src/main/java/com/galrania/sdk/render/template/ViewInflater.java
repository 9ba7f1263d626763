/*
 * Inflates a layout id into a detached view for every template base class and turns failures into
 * null instead of throwing. inflateLayout rejects a null context or a zero id, then hands a
 * LayoutInflater lambda to inflateWith, which runs the factory and catches both exceptions and
 * OutOfMemoryError. The tag passed in names the calling template class in log lines.
 */
package com.galrania.sdk.render.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrania.sdk.common.image.ImageLoader;
import com.galrania.sdk.common.log.SdkLogger;

abstract class ViewInflater {

    interface ViewFactory {
        View create(Context context, int layoutId);
    }

    static View inflateLayout(Context context, int layoutId, String tag) {
        if (context == null || layoutId == 0) {
            return null;
        }
        // With a null parent and attachToRoot false, the layout's own root view comes back
        // unattached to any parent.
        return inflateWith(context, layoutId, tag, (ctx, id) -> LayoutInflater.from(ctx).inflate(id, (ViewGroup) null, false));
    }

    static View inflateWith(Context context, int layoutId, String tag, ViewFactory factory) {
        try {
            return factory.create(context, layoutId);
        } catch (OutOfMemoryError e) {
            logOutOfMemory(tag, layoutId, e);
            return null;
        } catch (Exception e2) {
            if (SdkLogger.isEnabled()) {
                SdkLogger.error(tag, "inflate failed: layoutId=%d, message=%s", Integer.valueOf(layoutId), e2.getMessage());
                return null;
            }
            return null;
        }
    }

    // Logs memory state, then frees the image memory cache and requests a GC.
    private static void logOutOfMemory(String tag, int layoutId, OutOfMemoryError e) {
        Runtime runtime = Runtime.getRuntime();
        // Only the log line depends on logging being enabled; the cache clear and the GC request
        // below always run.
        if (SdkLogger.isEnabled()) {
            SdkLogger.error(tag, "inflate OOM: layoutId=%d, free=%d, total=%d, max=%d, message=%s", Integer.valueOf(layoutId), Long.valueOf(runtime.freeMemory()), Long.valueOf(runtime.totalMemory()), Long.valueOf(runtime.maxMemory()), e.getMessage());
        }
        ImageLoader.getInstance().clearMemoryCache();
        runtime.gc();
    }
}
