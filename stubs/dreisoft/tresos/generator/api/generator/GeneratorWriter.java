/*
 * Stand-in for the host tool's API: writes one generated file.
 */
package dreisoft.tresos.generator.api.generator;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GeneratorWriter {

    private final Writer writer;

    /**
     * Opens the file, making its folders.
     *
     * @param file the file to write
     * @throws IOException if the file can't be opened
     */
    public GeneratorWriter(File file) throws IOException {
        Files.createDirectories(file.getParentFile().toPath());
        writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
    }

    public void write(String content) throws IOException {
        writer.write(content);
    }

    public void close() throws IOException {
        writer.close();
    }
}
