/*
 * Stand-in for the host tool's API: a node of the ECU configuration tree, as the project's code
 * uses it.
 */
package dreisoft.tresos.datamodel2.api.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration node with a name, an optional value and ordered children.
 */
public class DCtxt {

    private final String name;
    private String value;
    private final Map<String, DCtxt> children = new LinkedHashMap<>();

    /** Access to the node's value as a parameter */
    public final Var var = new Var();

    /** Access to the node's value as a reference */
    public final Ref ref = new Ref();

    /**
     * @param name the node name
     */
    public DCtxt(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @param path '/'-separated path below this node
     * @return the node at the path, or an empty node where it is missing
     */
    public DCtxt get(String path) {
        DCtxt node = this;
        for (String part : path.split("/")) { //$NON-NLS-1$
            node = node.children.get(part);
            if (node == null) {
                return new DCtxt(part);
            }
        }
        return node;
    }

    /**
     * @param path '/'-separated path below this node
     * @return the node at the path, made where it is missing
     */
    public DCtxt create(String path) {
        DCtxt node = this;
        for (String part : path.split("/")) { //$NON-NLS-1$
            node = node.children.computeIfAbsent(part, DCtxt::new);
        }
        return node;
    }

    public List<DCtxt> getChildren() {
        return new ArrayList<>(children.values());
    }

    /**
     * @param childName name of a child
     * @return the children of that child, in order
     */
    public List<DCtxt> getChildren(String childName) {
        return get(childName).getChildren();
    }

    public boolean isExisting(String childName) {
        return children.containsKey(childName);
    }

    /**
     * The node's value read as a parameter; an unset value reads as null or false.
     */
    public class Var {
        public String getValue() {
            return value;
        }

        public boolean getBool() {
            return Boolean.parseBoolean(value);
        }

        public String getValue(String childName) {
            return get(childName).var.getValue();
        }

        public boolean getBool(String childName) {
            return get(childName).var.getBool();
        }

        public int getInt(String childName) {
            return Integer.parseInt(getValue(childName).trim());
        }
    }

    /**
     * The node's value read as a reference or a comma-separated list of references.
     */
    public class Ref {
        public String getValue() {
            return value;
        }

        public String[] getValues() {
            return value == null || value.isBlank() ? new String[0] : value.trim().split("\\s*,\\s*"); //$NON-NLS-1$
        }
    }
}
