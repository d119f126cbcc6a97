/*
 * Keeps one process-wide registry of service instances, keyed by interface class and created
 * lazily on the first getService call. loadServiceFromAssets loads a register class for each
 * module that ModuleLoader lists, copying its IServiceConfig entries and lifecycle service classes
 * into shared maps and sets. getService tries, in order, the cached instance, a module config, an
 * absr creator, and a "<interface>__ServiceConfig" class found by name. It caches the result and
 * fires a one-shot load listener. dispatchLifecycle forwards lifecycle events to every known
 * lifecycle service, creating each on first use.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.common.host.absr;
import jaldalix.common.host.abss;
import jaldalix.common.host.absu;
import jaldalix.common.host.ModuleLoader;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ServiceManager {
    /**
     * Every method except getServicesMap first asks PatchProxy with this field, and a non-null
     * result replaces the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ServiceManager";
    /**
     * getServicesMap returns this live map itself, so writes through it skip putService and its
     * listeners.
     */
    private static final ConcurrentHashMap<Class, IService> SERVICES = new ConcurrentHashMap();
    /**
     * Filled by registerService(Class, absr), and consulted only after SERVICE_CONFIGS yields
     * nothing.
     */
    private static final ConcurrentHashMap<Class, absr<?>> SERVICE_CREATORS = new ConcurrentHashMap();
    /**
     * Filled only by loadServiceFromAssets; a later module registering the same class overwrites
     * the earlier entry.
     */
    private static final ConcurrentHashMap<Class, IServiceConfig<?>> SERVICE_CONFIGS = new ConcurrentHashMap();
    /**
     * At most one listener per class, removed right after it fires in putService.
     */
    private static final ConcurrentHashMap<Class, absu> SERVICE_LOAD_LISTENERS = new ConcurrentHashMap();
    /**
     * Copy-on-write, so dispatchLifecycle can iterate while loadServiceFromAssets adds classes.
     */
    private static final CopyOnWriteArraySet<Class> LIFECYCLE_SERVICES = new CopyOnWriteArraySet();
    /**
     * A module is added only after its register fully succeeds, so a failed module is retried on
     * the next load.
     */
    private static final CopyOnWriteArraySet<String> LOADED_MODULES = new CopyOnWriteArraySet();

    public static void init(List<abss> loaders) {
        if (PatchProxy.proxy(new Object[]{loaders}, null, changeQuickRedirect, true, "fcc2771c9ecd4b62fc1d4c22a030c1b1") != null) {
            return;
        }
        // The loaders given here are what ModuleLoader uses for both the module register classes
        // and the reflective config lookup.
        ModuleLoader.INSTANCE.setLoaders(loaders);
    }

    public static synchronized void dispatchLifecycle(Context context, String lifecycle) {
        if (PatchProxy.proxy(new Object[]{context, lifecycle}, null, changeQuickRedirect, true, "85dfcba480ce4f8caa9e00862d24ea58") != null) {
            return;
        }
        // Assets load only while no lifecycle service is known: the first dispatch loads them, and
        // later ones skip loading. Modules added afterwards are not seen unless the three-argument
        // form is called with true.
        dispatchLifecycle(context, lifecycle, LIFECYCLE_SERVICES.isEmpty());
    }

    public static synchronized void dispatchLifecycle(Context context, String lifecycle, boolean loadFromAssets) {
        if (PatchProxy.proxy(new Object[]{context, lifecycle, new Byte(loadFromAssets ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "b73e428aa3460fe992ad5f0d6d33c1c8") != null) {
            return;
        }
        if (loadFromAssets) {
            loadServiceFromAssets(context);
        }
        // A service that throws, or whose getService returns null (the call then throws
        // NullPointerException), is logged, and the loop goes on to the rest.
        Iterator it = LIFECYCLE_SERVICES.iterator();
        while (it.hasNext()) {
            Class service = (Class) it.next();
            try {
                ((ILifecycleService) getService(service)).onLifecycle(context, lifecycle);
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Dispatch lifecycle ");
                stringBuilder.append(lifecycle);
                stringBuilder.append(" to service ");
                stringBuilder.append(service);
                stringBuilder.append(" failed");
                Log.w(TAG, stringBuilder.toString(), e);
            }
        }
    }

    public static Collection<IService> getServices() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "0af70d2de53e2dd4fddad1db64083c1d");
        if (proxy != null) {
            return (Collection) proxy.result;
        }
        // A live view, so it reflects services cached after this call.
        return SERVICES.values();
    }

    public static Map<Class, IService> getServicesMap() {
        return SERVICES;
    }

    /**
     * Returns null when no path can build the class; nothing is cached then, so the next call
     * tries again.
     */
    public static <T extends IService> T getService(Class<T> clazz) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, "98a27e53fed16561f6d9ca222a7c471c");
        if (proxy != null) {
            return (T) proxy.result;
        }
        // The fast path takes no lock; locks are taken only on a miss.
        IService service = SERVICES.get(clazz);
        if (service == null) {
            synchronized (ServiceManager.class) {
                // Looked up again under each lock, so a caller that waited takes the instance the
                // first one cached instead of creating another.
                service = SERVICES.get(clazz);
                if (service != null) {
                    return (T) service;
                }
                // A config takes precedence over a creator; if config.newInstance() returns null,
                // the creator is tried next.
                IServiceConfig config = SERVICE_CONFIGS.get(clazz);
                if (config != null) {
                    service = (IService) config.newInstance();
                    if (service != null) {
                        putService(clazz, (T) service);
                        return (T) service;
                    }
                }
                absr creator = SERVICE_CREATORS.get(clazz);
                if (creator != null) {
                    service = (IService) creator.create();
                    if (service != null) {
                        putService(clazz, (T) service);
                        return (T) service;
                    }
                }
            }
            // The reflection path locks on the class object, not on ServiceManager, so the cache
            // is re-read first in case another thread stored the service in between.
            synchronized (clazz) {
                service = SERVICES.get(clazz);
                if (service != null) {
                    return (T) service;
                }
                service = tryGetByReflect(clazz);
                if (service != null) {
                    putService(clazz, (T) service);
                    return (T) service;
                }
            }
        }
        return (T) service;
    }

    public static <T extends IService> void registerService(Class<T> clazz, T service) {
        if (PatchProxy.proxy(new Object[]{clazz, service}, null, changeQuickRedirect, true, "b7998646174499f496ee4468751ee17d") != null) {
            return;
        }
        // Replaces any cached instance directly, so no load listener fires.
        SERVICES.put(clazz, service);
    }

    public static <T> void registerService(Class<T> clazz, absr<T> provider) {
        if (PatchProxy.proxy(new Object[]{clazz, provider}, null, changeQuickRedirect, true, "2ea6f285c5839e20dca7eb803e1b942e") != null) {
            return;
        }
        SERVICE_CREATORS.put(clazz, provider);
    }

    public static <T> void unregisterService(Class<T> clazz, T service) {
        if (PatchProxy.proxy(new Object[]{clazz, service}, null, changeQuickRedirect, true, "2b5b42e7480182f21f0b83a312c12d9e") != null) {
            return;
        }
        // The two-argument ConcurrentHashMap.remove drops the entry only if it still maps to this
        // same instance.
        SERVICES.remove(clazz, service);
    }

    public static <T> void registerServiceLoadListener(Class<T> clazz, absu<T> listener) {
        if (PatchProxy.proxy(new Object[]{clazz, listener}, null, changeQuickRedirect, true, "7c08c107c87508b54b26ec996bb00dd7") != null) {
            return;
        }
        // Fires only when putService later caches a newly created instance. A service already
        // cached, or one set through registerService, never triggers it.
        SERVICE_LOAD_LISTENERS.put(clazz, listener);
    }

    private static synchronized void loadServiceFromAssets(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "4f284bf4974710272a46a8f85c9836df") != null) {
            return;
        }
        // A null list means nothing to load; already loaded modules are skipped below.
        String[] modules = ModuleLoader.INSTANCE.getModules(context);
        if (modules == null) {
            return;
        }
        for (String module : modules) {
            if (!LOADED_MODULES.contains(module)) {
                StringBuilder startMessage = new StringBuilder();
                startMessage.append("Start to init ");
                startMessage.append(module);
                startMessage.append(" service");
                Log.i(TAG, startMessage.toString());
                try {
                    // The register class name is built from the module name, e.g. module "aweme"
                    // gives "...common.ModuleRegister__aweme".
                    IModuleRegister moduleRegister = (IModuleRegister) ModuleLoader.INSTANCE.loadClass("com.bytedance.ttgame.tob.framework.service.common.ModuleRegister__" + module).newInstance();
                    for (Entry entry : moduleRegister.registerServices().entrySet()) {
                        SERVICE_CONFIGS.put((Class) entry.getKey(), (IServiceConfig) entry.getValue());
                    }
                    LIFECYCLE_SERVICES.addAll(moduleRegister.getLifecycleServices());
                    // Marked last: if getLifecycleServices throws, the configs already copied
                    // stay, but the module is loaded again next time.
                    LOADED_MODULES.add(module);
                } catch (Exception e) {
                    StringBuilder failMessage = new StringBuilder();
                    failMessage.append("Init ");
                    failMessage.append(module);
                    failMessage.append(" service failed");
                    Log.w(TAG, failMessage.toString(), e);
                }
            }
        }
    }

    /**
     * Caches the instance, then notifies and removes the class's listener. If the listener throws,
     * it stays registered and the exception reaches the getService caller.
     */
    private static <T extends IService> void putService(Class<T> clazz, T service) {
        if (PatchProxy.proxy(new Object[]{clazz, service}, null, changeQuickRedirect, true, "4a2398e89f13bd3c293b8bb332e8609f") != null) {
            return;
        }
        SERVICES.put(clazz, service);
        absu<T> listener = (absu) SERVICE_LOAD_LISTENERS.get(clazz);
        if (listener != null) {
            listener.onServiceLoaded(service);
            SERVICE_LOAD_LISTENERS.remove(clazz);
        }
    }

    private static <T> T tryGetByReflect(Class<T> clazz) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, "43d22a8d5d7ce6881f553aac221a3620");
        if (proxy != null) {
            return (T) proxy.result;
        }
        // For example, IAwemeService becomes
        // "com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService__ServiceConfig", matching the
        // config classes below.
        String className = String.format("%s__ServiceConfig", clazz.getName());
        try {
            Object config = ModuleLoader.INSTANCE.loadClass(className).newInstance();
            if (config instanceof IServiceConfig) {
                return (T) ((IServiceConfig) config).newInstance();
            }
        } catch (Exception e) {
        }
        return null;
    }
}
