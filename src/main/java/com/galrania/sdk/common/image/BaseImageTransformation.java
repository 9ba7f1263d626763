/*
 * Empty abstract base that implements ImageTransformation without adding any members.
 */
package com.galrania.sdk.common.image;

public abstract class BaseImageTransformation implements ImageTransformation {
}
