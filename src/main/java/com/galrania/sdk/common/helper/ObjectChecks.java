/*
 * Static check that returns quietly for null and throws ClassCastException for any other object.
 */
package com.galrania.sdk.common.helper;

/**
 * 对象检查工具类
 */
public abstract class ObjectChecks {

    /**
     * 对象为 null 时直接返回，否则抛出 ClassCastException
     */
    public static void assertNull(Object object) {
        if (object == null) {
            return;
        }
        throw new ClassCastException();
    }

}
