/*
 * Stand-in for the host tool's API: the severities registered for the operation status codes.
 */
package dreisoft.tresos.lib2.util.eclipse;

import java.util.HashMap;
import java.util.Map;

public final class OperationStatusRegistry {

    private static final Map<String, Integer> SEVERITIES = new HashMap<>();

    private OperationStatusRegistry() {
    }

    /**
     * @param statusClass the operation status class
     * @param name the readable name of the code
     * @param id the code
     * @param severity the code's severity
     * @return the code
     */
    public static synchronized String register(Class<?> statusClass, String name, String id, int severity) {
        SEVERITIES.put(statusClass.getName() + '/' + id, severity);
        return id;
    }

    /**
     * Initialises the class first, so that its static registrations have run.
     *
     * @param statusClass the operation status class
     * @param code a registered code
     * @return the severity registered for the code
     */
    public static int getSeverity(Class<?> statusClass, String code) {
        try {
            Class.forName(statusClass.getName(), true, statusClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        synchronized (OperationStatusRegistry.class) {
            return SEVERITIES.get(statusClass.getName() + '/' + code);
        }
    }
}
