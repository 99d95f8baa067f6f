/*
 * Stand-in for the host tool's API: what the host hands a code generator, the ECU configuration
 * read from a file of 'Module/Container/.../Parameter = value' lines, the output folder and the
 * messages reported.
 */
package dreisoft.tresos.generator.api.generator;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CodeGeneratorContext {

    private final Map<String, DCtxt> modules = new LinkedHashMap<>();
    private final List<APIOperationStatus> messages = new ArrayList<>();
    private final File outputFolder;

    /**
     * @param configurationFile one value a line, '#' for a comment
     * @param outputFolder the folder generated files are written to
     * @throws IOException if the configuration file can't be read
     */
    public CodeGeneratorContext(File configurationFile, File outputFolder) throws IOException {
        this.outputFolder = outputFolder;
        for (String line : Files.readAllLines(configurationFile.toPath(), StandardCharsets.UTF_8)) {
            int equals = line.indexOf('=');
            if (line.trim().startsWith("#") || equals < 0) { //$NON-NLS-1$
                continue;
            }
            String[] path = line.substring(0, equals).trim().split("/", 2); //$NON-NLS-1$
            DCtxt module = modules.computeIfAbsent(path[0], DCtxt::new);
            module.create(path[1]).setValue(line.substring(equals + 1).trim());
        }
    }

    /**
     * @param moduleShortName the module's short name
     * @return that module's id when the configuration holds it, else an empty set
     */
    public Set<String> getModuleIds(String moduleShortName) {
        return modules.containsKey(moduleShortName) ? Set.of(moduleShortName) : Collections.emptySet();
    }

    /**
     * @param moduleId a module id
     * @return the module's configuration names
     */
    public Set<String> getModuleConfigurations(String moduleId) {
        return Set.of(moduleId);
    }

    /**
     * @param moduleConfigurationName a module configuration name
     * @return the module's root node
     */
    public DCtxt getModuleConfigurationDCtxtVariable(String moduleConfigurationName) {
        return modules.get(moduleConfigurationName);
    }

    public void addMessage(APIOperationStatus status) {
        messages.add(status);
    }

    public List<APIOperationStatus> getMessages() {
        return messages;
    }

    public File getOutputFolder() {
        return outputFolder;
    }
}
