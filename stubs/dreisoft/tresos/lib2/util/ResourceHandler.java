/*
 * Stand-in for the host tool's API: the message bundles registered by name.
 */
package dreisoft.tresos.lib2.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public final class ResourceHandler {

    private static final Map<String, ResourceBundle> BUNDLES = new HashMap<>();

    private ResourceHandler() {
    }

    /**
     * @param name the name the bundle is found under
     * @param baseName the bundle's base name
     * @param classLoader the loader that holds the bundle
     */
    public static synchronized void registerResourceBundle(String name, String baseName, ClassLoader classLoader) {
        BUNDLES.put(name, ResourceBundle.getBundle(baseName, Locale.ROOT, classLoader));
    }

    public static synchronized ResourceBundle getResourceBundle(String name) {
        return BUNDLES.get(name);
    }
}
