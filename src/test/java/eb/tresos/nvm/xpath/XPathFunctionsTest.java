/*
 * Checks that verifyVirtualAddressSpace accepts a configuration node and rejects a value that is
 * no node.
 */
package eb.tresos.nvm.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.xpath.CurrentContext;
import dreisoft.tresos.lib2.api.log.APIInvalidOperationException;

import org.junit.jupiter.api.Test;

class XPathFunctionsTest {

    @Test
    void verifyVirtualAddressSpace() throws APIInvalidOperationException {
        CurrentContext context = new CurrentContext(new DCtxt("NvM")); //$NON-NLS-1$
        assertEquals(Boolean.TRUE, XPathFunctions.verifyVirtualAddressSpace(context, new DCtxt("NvMCommon"))); //$NON-NLS-1$
        // Passing a path string instead of a DCtxt must raise APIInvalidOperationException rather
        // than return a result.
        assertThrows(APIInvalidOperationException.class, () -> XPathFunctions.verifyVirtualAddressSpace(context, "/NvM/Missing")); //$NON-NLS-1$
    }
}
