package com.qualelio.util;

import java.util.UUID;

/**
 * 随机id，每次调用都生成新的。
 */
public class UuidUtil {

    /**
     * A random UUID with dashes, e.g. 0f8fad5b-d9cb-469f-a165-70867728950e. Used as duid.
     */
    public static String getRandomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A random UUID without dashes (32 hex digits). Used as state.
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
