package jaldalix.common.host;

/**
 * A source of classes the host hands to ServiceManager.init, such as a plugin's class loader.
 */
public interface abss {
    Class<?> loadClass(String name) throws ClassNotFoundException;
}
