package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * A service that ServiceManager serves. The interface that extends this is the key callers look it
 * up by.
 */
public interface IService {
}
