import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;
import dreisoft.tresos.generator.api.generator.ParameterSet;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.nvm.generators.NvMGenerator;

import java.io.File;
import java.util.Arrays;

/**
 * Example start: does the host tool's part, running the NvM generator on a configuration file.
 */
public class NvMHost {

    /**
     * @param args configuration file, output folder, optional mode
     * @throws Exception if the configuration file can't be read
     */
    public static void main(String[] args) throws Exception {
        NvMGenerator generator = new NvMGenerator();
        String[] modes = generator.getAvailableModes(new ParameterSet());
        String mode = args.length > 2 ? args[2] : generator.getDefaultMode();
        if (args.length < 2 || !Arrays.asList(modes).contains(mode)) {
            System.err.println("usage: NvMHost <configuration file> <output folder> [" + String.join("|", modes) + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            System.exit(2);
        }
        CodeGeneratorContext context = new CodeGeneratorContext(new File(args[0]), new File(args[1]));
        if ("verify".equals(mode)) { //$NON-NLS-1$
            generator.verifySystemModel(context, null);
        } else {
            generator.generate(context);
        }
        for (APIOperationStatus status : context.getMessages()) {
            System.out.println(status.getSeverity() + " " + status.getCode() + " " + status.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
