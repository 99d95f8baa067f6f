package eb.tresos.nvm.xpath;

import dreisoft.tresos.datamodel2.api.model.xpath.AbstractXPathFunctions;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

public class XPathFunctions extends AbstractXPathFunctions {
    /**
     * Verification of the virtual address space configuration. The context and the given value are resolved, but the
     * result is always true.
     *
     * @param context
     *            the current XPath context
     * @param value
     *            the node to resolve
     * @return always true
     * @throws APIInvalidOperationException
     *             if the value can not be resolved
     */
    public static Object verifyVirtualAddressSpace(final CurrentContext context, Object value)
            throws APIInvalidOperationException {

        context.getDCtxt();

        // Resolving the value is the only step that can fail, raising
        // APIInvalidOperationException; otherwise the check always returns true.
        toDCtxt(value);

        return true;
    }
}
