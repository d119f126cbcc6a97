package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Builds the service of one API. ServiceManager finds it in a module's registrations, or by the
 * name "<API>__ServiceConfig".
 */
public interface IServiceConfig<T> {
    /**
     * A new instance of the service, or null when it can not be built.
     */
    T newInstance();
}
