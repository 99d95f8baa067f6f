/*
 * Runs the NvM generator end to end the way NvMHost does. Each test writes a configuration file
 * into a fresh temporary folder, builds a CodeGeneratorContext from it, and calls generate or
 * verifySystemModel. It then checks the messages collected in the context and the files under out,
 * one source and one header per non-master partition, matching fragments of their text.
 */
package eb.tresos.nvm.generators;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.generator.api.generator.CodeGeneratorContext;
import dreisoft.tresos.generator.api.generator.ParameterSet;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.nvm.generated.operationstatus.NvMGenerationOperationStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the NvM generator as the host does, on configurations written here.
 */
class NvMGeneratorTest {

    /**
     * Two partitions, Master and P1, with Master as the NvM master and each mapped to an OS
     * application; CodeGeneratorContext splits each key at its first '/' into module and path, and
     * the comma list is read back through Ref.getValues.
     */
    private static final String PARTITIONS =
            "NvM/NvMCommon/NvMEcucPartitionRef = /EcuC/Master, /EcuC/P1\n" //$NON-NLS-1$
            + "NvM/NvMCommon/NvMMasterEcucPartitionRef = /EcuC/Master\n" //$NON-NLS-1$
            + "Os/OsApplication/OsApp_Master/OsAppEcucPartitionRef = /EcuC/Master\n" //$NON-NLS-1$
            + "Os/OsApplication/OsApp_P1/OsAppEcucPartitionRef = /EcuC/P1\n"; //$NON-NLS-1$

    /**
     * JUnit gives each test its own empty folder, so no file from another test can show up in
     * writtenFiles.
     */
    @TempDir
    Path dir;

    private final NvMGenerator generator = new NvMGenerator();

    /**
     * The context parses the file in its constructor, so the configuration must be written first;
     * the out folder is only named here, not created.
     */
    private CodeGeneratorContext context(String configuration) throws IOException {
        Path file = dir.resolve("test.cfg"); //$NON-NLS-1$
        Files.writeString(file, configuration);
        return new CodeGeneratorContext(file.toFile(), dir.resolve("out").toFile()); //$NON-NLS-1$
    }

    /**
     * Returns the context so a test can read the messages the generator added to it.
     */
    private CodeGeneratorContext generate(String configuration) throws IOException {
        CodeGeneratorContext context = context(configuration);
        generator.generate(context);
        return context;
    }

    private List<String> writtenFiles() throws IOException {
        List<String> files = new ArrayList<>();
        Path out = dir.resolve("out"); //$NON-NLS-1$
        // Files.walk fails on a missing folder, and a run that writes nothing may never create
        // out, so that case yields an empty list.
        if (Files.exists(out)) {
            try (Stream<Path> walk = Files.walk(out)) {
                walk.filter(Files::isRegularFile).forEach(p -> files.add(out.relativize(p).toString()));
            }
        }
        // Natural string order makes the List.of comparisons independent of walk order, e.g.
        // include/... before src/...
        files.sort(null);
        return files;
    }

    private String read(String fileName) throws IOException {
        return Files.readString(dir.resolve("out").resolve(fileName)); //$NON-NLS-1$
    }

    @Test
    void modes() throws IOException {
        assertArrayEquals(new String[] { "verify", "generate" }, generator.getAvailableModes(new ParameterSet())); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("generate", generator.getDefaultMode()); //$NON-NLS-1$
        CodeGeneratorContext context = context(PARTITIONS);
        // Verifying a valid two-partition setup must report nothing and write nothing.
        generator.verifySystemModel(context, null);
        assertTrue(context.getMessages().isEmpty());
        assertTrue(writtenFiles().isEmpty());
    }

    @Test
    void missingNvMConfigurationIsReported() throws IOException {
        // The file holds only an Os line, so the context has no NvM module; exactly one message
        // with this code, severity 4 and exact text is expected, and nothing is written.
        List<APIOperationStatus> messages = generate("Os/OsApplication/OsApp_1/OsAppEcucPartitionRef = /EcuC/P1\n").getMessages(); //$NON-NLS-1$
        assertEquals(1, messages.size());
        assertEquals(NvMGenerationOperationStatus.CODE_CONFIG_DOES_NOT_EXIST, messages.get(0).getCode());
        assertEquals(4, messages.get(0).getSeverity());
        assertEquals("The configuration of module NvM does not exist.", messages.get(0).getMessage()); //$NON-NLS-1$
        assertTrue(writtenFiles().isEmpty());
    }

    @Test
    void unmappedPartitionIsReportedAndMasterGetsNoFile() throws IOException {
        // Only the Os line ends in '= /EcuC/P1', since the partition list has ', /EcuC/P1';
        // OsApp_P1 moves to /EcuC/Other, leaving P1 unmapped, so one message naming P1 is expected
        // and no file is written at all.
        List<APIOperationStatus> messages = generate(PARTITIONS.replace("= /EcuC/P1\n", "= /EcuC/Other\n")).getMessages(); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals(1, messages.size());
        assertEquals(NvMGenerationOperationStatus.CODE_OS_APPLICATION_TO_PARTITION_MAPPING, messages.get(0).getCode());
        assertTrue(messages.get(0).getMessage().contains("/EcuC/P1")); //$NON-NLS-1$
        assertTrue(writtenFiles().isEmpty());
    }

    @Test
    void generatesSourceAndHeaderOfEachNonMasterPartition() throws IOException {
        // Blocks are listed C, A, B, M with identifiers 9, 2, 5, 1; Blk_M sits in the master
        // partition, and ASR32 and ASR42 service APIs are on with AUTOSAR_42 as default.
        CodeGeneratorContext context = generate(PARTITIONS
                + "NvM/NvMCommon/NvMServiceAPI/NvMEnableASR32ServiceAPI = true\n" //$NON-NLS-1$
                + "NvM/NvMCommon/NvMServiceAPI/NvMEnableASR42ServiceAPI = true\n" //$NON-NLS-1$
                + "NvM/NvMCommon/NvMServiceAPI/NvMDefaultASRServiceAPI = AUTOSAR_42\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_C/NvMNvramBlockIdentifier = 9\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_C/NvMBlockEcucPartitionRef = /EcuC/P1\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_C/NvMInitBlockCallback = App_InitC\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_C/NvMProvideRteServicePort = true\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_A/NvMNvramBlockIdentifier = 2\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_A/NvMBlockEcucPartitionRef = /EcuC/P1\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_A/NvMProvideRteInitBlockPort = true\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_A/NvMProvideRteJobFinishedPort = true\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_A/NvMRPortInterfacesASRVersion = AUTOSAR_40\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_A/NvMProvideRteAdminPort = true\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_B/NvMNvramBlockIdentifier = 5\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_B/NvMBlockEcucPartitionRef = /EcuC/P1\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_B/NvMBlockUseSyncMechanism = true\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_B/NvMReadRamBlockFromNvCallback = App_ReadB\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_B/NvMWriteRamBlockToNvCallback = App_WriteB\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_M/NvMNvramBlockIdentifier = 1\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_M/NvMBlockEcucPartitionRef = /EcuC/Master\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_M/NvMInitBlockCallback = App_InitM\n"); //$NON-NLS-1$
        assertTrue(context.getMessages().isEmpty());
        // Only P1 gets files; the master partition gets neither source nor header.
        assertEquals(List.of("include/NvM_P1_Lcfg.h", "src/NvM_P1_Lcfg.c"), writtenFiles()); //$NON-NLS-1$ //$NON-NLS-2$
        String source = read("src/NvM_P1_Lcfg.c"); //$NON-NLS-1$
        String header = read("include/NvM_P1_Lcfg.h"); //$NON-NLS-1$

        // The init table has one entry per P1 block with an init callback, Blk_A ahead of Blk_C
        // though Blk_C is configured first: Blk_A's RTE name joins P1, ASR40 and the block name,
        // Blk_C's BSW name is used as given, and Blk_B, having none, is left out of the count 2.
        assertTrue(source.contains("NvM_1_P1_InitBlockCallbacks[2]=\n{\n/* Deviation MISRAC2012-2 */\n" //$NON-NLS-1$
                + "  (NvM_CallbackFctPtr)Rte_Call_NvM_P1_PNInitBlock_ASR40_Blk_A_InitBlock, /*Blk_A*/\n" //$NON-NLS-1$
                + "  (NvM_CallbackFctPtr)App_InitC, /*Blk_C*/\n};")); //$NON-NLS-1$
        assertTrue(source.contains("  (NvM_CallbackFctPtr)Rte_Call_NvM_P1_PNJobFinished_ASR40_Blk_A_JobFinished, /*Blk_A*/\n};")); //$NON-NLS-1$
        // Blk_B's sync mechanism is on, so its mirror callbacks are its own BSW names, each cast
        // to its copy callback type.
        assertTrue(source.contains("  (NvM_NvToRamCopyCallbackType)App_ReadB, /*Blk_B*/\n};")); //$NON-NLS-1$
        assertTrue(source.contains("  (NvM_RamToNvCopyCallbackType)App_WriteB, /*Blk_B*/\n};")); //$NON-NLS-1$
        assertFalse(source.contains("App_InitM")); //$NON-NLS-1$
        // Each table is defined in the source with '=' and declared in the header with ';', the
        // bracket size matching the entry counts checked above.
        for (String table : new String[] { "InitBlockCallbacks[2]", "SingleBlockCallbacks[1]", "ReadBlockCallbacks[1]", "WriteBlockCallbacks[1]" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            assertTrue(source.contains("NvM_1_P1_" + table + "="), table); //$NON-NLS-1$ //$NON-NLS-2$
            assertTrue(header.contains("NvM_1_P1_" + table + ";"), table); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The job calls constant is defined in the source and exported through an extern
        // declaration in the header.
        assertTrue(source.contains("NvM_1_P1_SchMJobCalls =")); //$NON-NLS-1$
        assertTrue(header.contains("extern CONST( NvM_SchMJobCallsType, NVM_CONST ) NvM_1_P1_SchMJobCalls;")); //$NON-NLS-1$
        assertTrue(source.contains("OsApp_P1")); //$NON-NLS-1$
        // Blk_C's service port and Blk_A's admin port give P1 wrappers for ASR32, ASR42 and the
        // unprefixed name; ASR40 is not enabled, so no ASR40 wrapper may appear.
        for (String api : new String[] { "ASR32_SetBlockProtection", "ASR42_SetBlockProtection", "SetBlockProtection", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "ASR32_ReadBlock", "ASR42_ReadBlock", "ReadBlock" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            assertTrue(source.contains(" NvM_P1_" + api + "("), api); //$NON-NLS-1$ //$NON-NLS-2$
        }
        assertFalse(source.contains("NvM_P1_ASR40_")); //$NON-NLS-1$
        // The unprefixed wrapper forwards to the ASR42 service because NvMDefaultASRServiceAPI is
        // AUTOSAR_42.
        assertTrue(source.contains(" NvM_P1_ReadBlock(NvM_BlockIdType BlockId, P2VAR(void, AUTOMATIC, NVM_APPL_DATA) NvM_DstPtr)\n{\n  return NvM_ASR42_ReadBlock(")); //$NON-NLS-1$
        // Neither file may keep an angle-bracketed word such as <Name>.
        assertFalse(Pattern.compile("<\\w+>").matcher(source + header).find()); //$NON-NLS-1$
    }

    @Test
    void adminAndServiceApisOnlyForPartitionsProvidingThePorts() throws IOException {
        // P2 joins the partition list and maps to OsApp_P2; only Blk_A in P1 provides a port, the
        // service port, with ASR40 enabled and default, while Blk_B in P2 provides none.
        generate(PARTITIONS.replace(", /EcuC/P1\n", ", /EcuC/P1, /EcuC/P2\n") //$NON-NLS-1$ //$NON-NLS-2$
                + "Os/OsApplication/OsApp_P2/OsAppEcucPartitionRef = /EcuC/P2\n" //$NON-NLS-1$
                + "NvM/NvMCommon/NvMServiceAPI/NvMEnableASR40ServiceAPI = true\n" //$NON-NLS-1$
                + "NvM/NvMCommon/NvMServiceAPI/NvMDefaultASRServiceAPI = AUTOSAR_40\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_A/NvMNvramBlockIdentifier = 1\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_A/NvMBlockEcucPartitionRef = /EcuC/P1\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_A/NvMProvideRteServicePort = true\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_B/NvMNvramBlockIdentifier = 2\n" //$NON-NLS-1$
                + "NvM/NvMBlockDescriptor/Blk_B/NvMBlockEcucPartitionRef = /EcuC/P2\n"); //$NON-NLS-1$
        // Service port only: ASR40 and unprefixed GetErrorStatus wrappers appear, but no
        // SetBlockProtection, since no P1 block provides the admin port.
        String serviceOnly = read("src/NvM_P1_Lcfg.c"); //$NON-NLS-1$
        assertTrue(serviceOnly.contains(" NvM_P1_ASR40_GetErrorStatus(")); //$NON-NLS-1$
        assertTrue(serviceOnly.contains(" NvM_P1_GetErrorStatus(")); //$NON-NLS-1$
        assertFalse(serviceOnly.contains("SetBlockProtection")); //$NON-NLS-1$
        // P2's block has no port and no callback, so its source has no wrapper and neither of its
        // files has a callback table.
        String none = read("src/NvM_P2_Lcfg.c"); //$NON-NLS-1$
        assertFalse(none.contains("SetBlockProtection")); //$NON-NLS-1$
        assertFalse(none.contains("GetErrorStatus")); //$NON-NLS-1$
        assertFalse(none.contains("Callbacks[")); //$NON-NLS-1$
        assertFalse(read("include/NvM_P2_Lcfg.h").contains("Callbacks[")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    void unwritableOutputIsReportedAndGenerationGoesOn() throws IOException {
        // A plain file named src takes the place of the src folder, so GeneratorWriter's
        // createDirectories fails for each source file while include stays writable.
        Files.createDirectories(dir.resolve("out")); //$NON-NLS-1$
        Files.writeString(dir.resolve("out/src"), "not a folder"); //$NON-NLS-1$ //$NON-NLS-2$
        List<APIOperationStatus> messages = generate(PARTITIONS.replace(", /EcuC/P1\n", ", /EcuC/P1, /EcuC/P2\n") //$NON-NLS-1$ //$NON-NLS-2$
                + "Os/OsApplication/OsApp_P2/OsAppEcucPartitionRef = /EcuC/P2\n").getMessages(); //$NON-NLS-1$
        // One failure per partition, P1 and P2; the run goes on past the first, and both headers
        // are still written.
        assertEquals(2, messages.size());
        for (APIOperationStatus message : messages) {
            assertEquals(NvMGenerationOperationStatus.CODE_FAILED_TO_OPEN_OUTFILE_FILE, message.getCode());
            assertTrue(message.getMessage().startsWith("Failed to open the output file: ")); //$NON-NLS-1$
        }
        // The blocking file src is listed too, since writtenFiles counts every regular file under
        // out.
        assertEquals(List.of("include/NvM_P1_Lcfg.h", "include/NvM_P2_Lcfg.h", "src"), writtenFiles()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
