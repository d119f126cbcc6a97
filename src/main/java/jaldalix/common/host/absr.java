package jaldalix.common.host;

/**
 * Creates a service on its first lookup (ServiceManager.registerService with a creator).
 */
public interface absr<T> {
    T create();
}
