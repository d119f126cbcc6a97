package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import java.util.Collection;
import java.util.Map;

/**
 * What one module registers. ServiceManager loads it as "ModuleRegister__<module>" for each module
 * named in the assets.
 */
public interface IModuleRegister {
    /**
     * The config of each API this module serves, keyed by the API class.
     */
    Map<Class, IServiceConfig> registerServices();

    /**
     * The APIs whose services get every lifecycle event.
     */
    Collection<Class> getLifecycleServices();
}
