/*
 * Bundles what one generator run needs: the tool's code generator context, a Java generation
 * context built from it, and the NvM configuration built from this object. Messages are forwarded
 * to the tool context.
 */
package eb.tresos.nvm.generators;

import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;
import dreisoft.tresos.generator.ng.api.ant.JavaGenContext;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.nvm.dataextract.NvMConfig;

/**
 * EB specific NvM Context
 */
public class NvMGenContext {

	private final JavaGenContext javaGenContext;
	private final NvMConfig nvmConfig;
	private final CodeGeneratorContext codeGeneratorContext;

	/**
	 * @param ccgctx code generator context
	 */
	public NvMGenContext(CodeGeneratorContext ccgctx) {
		codeGeneratorContext = ccgctx;
		javaGenContext = new JavaGenContext(codeGeneratorContext);
		// Both other fields are assigned first, so the NvMConfig constructor can reach them
		// through this object if it calls back into it.
		nvmConfig = new NvMConfig(this);
	}

	/**
	 * @param status New message status
	 */
	public void addMessage(APIOperationStatus status) {
		codeGeneratorContext.addMessage(status);
	}

	public NvMConfig getNvMConfig() {
		return nvmConfig;
	}

	public CodeGeneratorContext getCodeGeneratorContext() {
		return codeGeneratorContext;
	}

	public JavaGenContext getJavaGenContext() {
		return javaGenContext;
	}
}
