package com.bytedance.ttgame.tob.common.host.base.api.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a service API that the game may call.
 */
@Target(ElementType.TYPE)
public @interface Public {
}
