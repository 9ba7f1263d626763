/*
 * Returns normally only for null; any other argument, whatever its type, ends in an unchecked
 * ClassCastException.
 */
package com.galrania.sdk.common.helper;

/**
 * Throws a ClassCastException for any non-null object.
 */
public abstract class NullCheck {

    @SuppressWarnings("ConstantConditions")
    public static void assertNull(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }
}
