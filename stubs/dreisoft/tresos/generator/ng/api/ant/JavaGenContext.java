/*
 * Stand-in for the host tool's API: the file output of a Java code generator.
 */
package dreisoft.tresos.generator.ng.api.ant;

import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;
import dreisoft.tresos.generator.api.generator.GeneratorWriter;

import java.io.File;
import java.io.IOException;

public class JavaGenContext {

    /** Opens the generated files */
    public final Generator gen;

    public JavaGenContext(CodeGeneratorContext context) {
        gen = new Generator(context.getOutputFolder());
    }

    /**
     * Opens files under the output folder.
     */
    public static class Generator {

        private final File outputFolder;

        Generator(File outputFolder) {
            this.outputFolder = outputFolder;
        }

        /**
         * @param fileName path relative to the output folder
         * @return a writer of that file
         * @throws IOException if the file can't be opened
         */
        public GeneratorWriter getWriter(String fileName) throws IOException {
            return new GeneratorWriter(new File(outputFolder, fileName));
        }
    }
}
