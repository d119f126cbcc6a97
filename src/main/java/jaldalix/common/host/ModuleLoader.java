package jaldalix.common.host;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the service registry's classes and reads which modules the app holds.
 */
public class ModuleLoader {
    /**
     * The asset that names the app's modules, one a line.
     */
    private static final String MODULES_ASSET = "service_modules";

    public static final ModuleLoader INSTANCE = new ModuleLoader();

    private final List<abss> loaders = new CopyOnWriteArrayList<>();

    /**
     * Replaces the loaders. With none, only the app's class loader is used.
     */
    public void setLoaders(List<abss> loaders) {
        this.loaders.clear();
        if (loaders != null) {
            this.loaders.addAll(loaders);
        }
    }

    /**
     * The module names, blank lines skipped, or null when the app has no such asset.
     */
    public String[] getModules(Context context) {
        List<String> modules = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(MODULES_ASSET), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    modules.add(line.trim());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return modules.toArray(new String[0]);
    }

    /**
     * The first loader that knows the name gives the class; the app's class loader is tried last.
     */
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        for (abss loader : loaders) {
            try {
                return loader.loadClass(name);
            } catch (ClassNotFoundException e) {
            }
        }
        return Class.forName(name, true, ModuleLoader.class.getClassLoader());
    }
}
