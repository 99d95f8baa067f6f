/*
 * Stand-in for the host tool's API: the context node of an XPath function call.
 */
package dreisoft.tresos.datamodel2.api.model.xpath;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

public class CurrentContext {

    private final DCtxt dctxt;

    /**
     * @param dctxt the context node
     */
    public CurrentContext(DCtxt dctxt) {
        this.dctxt = dctxt;
    }

    public DCtxt getDCtxt() {
        return dctxt;
    }
}
