/*
 * Stand-in for the host tool's API: the base of XPath function classes.
 */
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

public abstract class AbstractXPathFunctions {

    /**
     * @param value an XPath value
     * @return the node the value resolves to
     * @throws APIInvalidOperationException if the value is no node
     */
    protected static DCtxt toDCtxt(Object value) throws APIInvalidOperationException {
        if (value instanceof DCtxt) {
            return (DCtxt) value;
        }
        throw new APIInvalidOperationException("Not a configuration node: " + value); //$NON-NLS-1$
    }
}
