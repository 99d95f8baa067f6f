/*
 * Stand-in for the host tool's API: a message that an operation reports to the host.
 */
package dreisoft.tresos.lib2.api.log;

import dreisoft.tresos.lib2.util.ResourceHandler;

import java.text.MessageFormat;
import java.util.Date;

public abstract class APIOperationStatus {

    private final String code;
    private final int severity;
    private final Object[] parameters;
    private final boolean userStatus;
    private final Date timestamp;

    protected APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
        this(code, severity, parameters, userStatus, null);
    }

    protected APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
        this.code = code;
        this.severity = severity;
        this.parameters = parameters;
        this.userStatus = userStatus;
        this.timestamp = timestamp;
    }

    /**
     * @return the name under which the message texts were registered with the ResourceHandler
     */
    public abstract String getResourceBundleName();

    public String getCode() {
        return code;
    }

    public int getSeverity() {
        return severity;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * @return the bundle's text for the code, formatted with the parameters
     */
    public String getMessage() {
        return MessageFormat.format(ResourceHandler.getResourceBundle(getResourceBundleName()).getString(code), parameters);
    }
}
