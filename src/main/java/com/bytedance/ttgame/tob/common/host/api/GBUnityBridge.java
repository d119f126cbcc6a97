/*
 * Lets Unity code call a named method on a registered service by reflection, and forward log
 * events to the common API service. callServiceMethod loads the class by name, finds a public
 * method whose parameter types accept the runtime types of the given arguments, fetches the
 * service instance for that class from ServiceManager and invokes the method on it. Method arrays
 * are cached per class in a shared concurrent map. Every failure reaches the caller as a
 * UnityCallException with a numeric code, while sendLog logs and swallows its failures.
 */
package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * unity 调用本地方法桥接类
 */
public class GBUnityBridge {
    /**
     * When PatchProxy returns a non-null result, each method returns that result, or just returns,
     * without running its own body.
     */
    public static com.meituan.robust.ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "GBUnityBridge";

    /**
     * Holds Class.getMethods() per class, so reflection runs once per service class; entries are
     * never removed.
     */
    private static ConcurrentHashMap<Class, Method[]> classMethodMap = new ConcurrentHashMap<>();

    /**
     * Codes thrown: 991 class not found, 996 null params, 992 no matching method, 993 no service
     * instance, 994 SecurityException while listing methods, 995 invoke failure, 990 anything
     * else.
     */
    public static Object callServiceMethod(final String serviceName,
                                           final String methodName,
                                           final Object[] params) {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[]{serviceName, methodName, params}, null, changeQuickRedirect, true, "bd8f21499858617ef95f8d3309da7288");
        if (proxy != null) {
            return proxy.result;
        }


        try {
            Class clz;
            try {
                clz = Class.forName(serviceName);
            } catch (ClassNotFoundException e) {
                throw new UnityCallException(991, "ClassNotFound, className:" + serviceName
                        + " message:" + e, e);
            }

            if (clz == null) {
                throw new UnityCallException(991, "ClassNotFound, className:" + serviceName
                        + " message:class is null");
            }

            ALogger.d(TAG, "unityCall getClass success: " + clz.getName());

            // An empty array is allowed and matches only zero-argument methods; only null is
            // rejected.
            if (params == null) {
                throw new UnityCallException(996, "Params can not be null");
            }

            Method method = findMethodWithAssignableParam(clz, methodName, params);

            if (method == null) {
                throw new UnityCallException(992,
                        "MethodNotFound: className:" + serviceName + " methodName: " + methodName);
            }

            ALogger.d(TAG, "unityCall getMethod success: " + method.getName());

            // The service is looked up by the class named in serviceName, so the matched method is
            // invoked on that registered instance.
            IService serviceInstance = ServiceManager.getService(clz);

            if (serviceInstance == null) {
                throw new UnityCallException(993,
                        "ServiceNotFound: serviceName: " + serviceName);
            }

            ALogger.d(TAG, "unityCall getService success: " + serviceInstance);

            try {
                // An InvocationTargetException here means the service method itself threw; it
                // becomes code 995 with the original as cause.
                Object result = method.invoke(serviceInstance, params);
                ALogger.d(TAG, "unityCall invoke success, result: " + result);
                return result;
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw new UnityCallException(995, e.getMessage(), e);
            }

        } catch (UnityCallException e) {
            // This catch must stay ahead of the Throwable one, so coded errors, including 994 from
            // the method search, keep their codes and are not rewrapped as 990.
            ALogger.e(TAG, "unity call Exception: ", e);
            throw e;
        } catch (Throwable e) {
            ALogger.e(TAG, "unity call Exception: ", e);
            throw new UnityCallException(990, e.getMessage(), e);
        }
    }

    /**
     * Returns the first method in getMethods() order whose name and arity match and whose each
     * parameter accepts the argument. For example, args {5, "a"} have types Integer and String;
     * for foo(int, String), int.isAssignableFrom(Integer) is false but the boxed check passes, and
     * String accepts String, so foo is returned.
     */
    private static Method findMethodWithAssignableParam(Class<?> clz, String name, Object[] params) {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[]{clz, name, params}, null, changeQuickRedirect, true, "067c57a2017438d2d799d9b4d991b6f6");
        if (proxy != null) {
            return (Method) proxy.result;
        }

        boolean found;
        Method[] methods;

        Class<?>[] paramsType = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            // A null argument has no runtime type, so it is recorded as null and later matches any
            // non-primitive parameter.
            if (params[i] == null) {
                paramsType[i] = null;
            } else {
                paramsType[i] = params[i].getClass();
            }
            ALogger.d(TAG, "unity call getParam [" + i + "] param: " + params[i] + "paramsType: " + paramsType[i]);
        }

        methods = classMethodMap.get(clz);

        if (methods == null) {
            try {
                methods = clz.getMethods();
                classMethodMap.put(clz, methods);
            } catch (SecurityException e) {
                ALogger.e(TAG, "unity call SecurityException ", e);
                throw new UnityCallException(994, e.getMessage(), e);
            }
        }

        if (methods == null) {
            return null;
        }

        for (Method method : methods) {
            if (method.getName().equals(name)) {
                // Set before the parameter loop, so a zero-parameter method with an empty args
                // array matches with no checks.
                found = true;
                Class<?>[] methodParamsType = method.getParameterTypes();

                if (methodParamsType.length != paramsType.length) {
                    continue;
                }

                for (int i = 0; i < methodParamsType.length; i++) {
                    if (paramsType[i] == null) {
                        found = !methodParamsType[i].isPrimitive();
                    } else {
                        found = methodParamsType[i].isAssignableFrom(paramsType[i]);
                    }

                    // a primitive parameter also accepts its boxed type
                    if (!found && methodParamsType[i].isPrimitive()
                            && (methodParamsType[i] == int.class && paramsType[i] == Integer.class
                            || methodParamsType[i] == long.class && paramsType[i] == Long.class
                            || methodParamsType[i] == boolean.class && paramsType[i] == Boolean.class
                            || methodParamsType[i] == char.class && paramsType[i] == Character.class
                            || methodParamsType[i] == short.class && paramsType[i] == Short.class
                            || methodParamsType[i] == float.class && paramsType[i] == Float.class
                            || methodParamsType[i] == double.class && paramsType[i] == Double.class
                            || methodParamsType[i] == byte.class && paramsType[i] == Byte.class)
                    ) {
                        found = true;
                    }

                    // The first parameter that fails ends the check for this method, and the
                    // search moves on to the next method.
                    if (!found) {
                        break;
                    }

                }

                if (found) {
                    return method;
                }
            }
        }

        return null;
    }


    /**
     * Failures, including a missing GBCommonApi service, are only logged, so the caller never sees
     * an exception.
     */
    public static void sendLog(final String eventName, JSONObject jsonObject) {
        com.meituan.robust.PatchProxyResult proxy = com.meituan.robust.PatchProxy.proxy(new Object[]{eventName, jsonObject}, null, changeQuickRedirect, true, "7009e58b06305cafb5b2c11a81e860c6");
        if (proxy != null) {
            return;
        }


        try {
            ServiceManager.getService(GBCommonApi.class).sendLog(eventName, jsonObject);
        } catch (Throwable e) {
            ALogger.e(TAG, "unity call sendLog Exception: ", e);
        }
    }

}
