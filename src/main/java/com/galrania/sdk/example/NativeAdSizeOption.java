/*
 * The native ad sizes the demo screens request: a template id with its width and height in dp,
 * turned into pixels for the slot and the preview container.
 */
package com.galrania.sdk.example;

import android.content.Context;

final class NativeAdSizeOption {

    /**
     * 0: large image (40010), 1: left image (40020), 2: three images / self-render card (40030).
     * 296dp wide: the width of a demo card's content on a 360dp screen.
     */
    static final NativeAdSizeOption[] OPTIONS = {
            new NativeAdSizeOption("40010", 296, 247),
            new NativeAdSizeOption("40020", 296, 99),
            new NativeAdSizeOption("40030", 296, 300),
    };

    final String templateId;
    private final int widthDp;
    private final int heightDp;

    private NativeAdSizeOption(String templateId, int widthDp, int heightDp) {
        this.templateId = templateId;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    int widthPx(Context context) {
        return ExampleUi.dp(context, widthDp);
    }

    int heightPx(Context context) {
        return ExampleUi.dp(context, heightDp);
    }

    String pixelSizeLabel(Context context) {
        return widthPx(context) + "x" + heightPx(context);
    }
}
