/*
 * Stand-in for the host tool's API: raised by an operation that can't be carried out.
 */
package dreisoft.tresos.lib2.api.log;

public class APIInvalidOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    public APIInvalidOperationException(String message) {
        super(message);
    }
}
