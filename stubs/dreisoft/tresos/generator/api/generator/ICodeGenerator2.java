/*
 * Stand-in for the host tool's API: a code generator that the host loads and calls.
 */
package dreisoft.tresos.generator.api.generator;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;

public interface ICodeGenerator2 {

    void verifySystemModel(CodeGeneratorContext ccgctx, APIOperationStatus messages);

    String getDefaultMode();

    String[] getAvailableModes(ParameterSet configuration);

    void generate(CodeGeneratorContext cgCtx);
}
