package jaldalix.common.host;

/**
 * Told once, when ServiceManager next caches the service it waits for.
 */
public interface absu<T> {
    void onServiceLoaded(T service);
}
