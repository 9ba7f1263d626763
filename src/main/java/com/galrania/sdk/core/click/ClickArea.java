/*
 * The part of an ad a click came from: the CTA, which is the default of every ClickContext, or a
 * creative view the app registered as such.
 */
package com.galrania.sdk.core.click;

/**
 * 点击区域
 */
public enum ClickArea {
    CTA,
    CREATIVE
}
