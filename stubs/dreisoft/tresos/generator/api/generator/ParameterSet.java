/*
 * Stand-in for the host tool's API: the parameters of a generator run; the project reads none.
 */
package dreisoft.tresos.generator.api.generator;

public class ParameterSet {
}
