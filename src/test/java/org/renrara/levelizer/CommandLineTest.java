/*
 * Checks the console job of CommandLine end to end against the bundled user.db sample. The passing
 * run calls main inside the test JVM and reads the written file. Each failing run goes through
 * run, which starts a separate JVM and returns its exit status.
 */
package org.renrara.levelizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void consoleJobDeletesOldUnbannedEntries() throws Exception
    {
        // The sample is turned from a classpath resource into a file path, since the job is given
        // paths.
        String in = new File(getClass().getResource("/user.db").toURI()).getPath();
        File out = new File(tmp.getRoot(), "new.db");

        // With a cut-off of 07/01/11, AAAA1111 is expected to be dropped while BBBB2222 and
        // CCCC3333 are kept, leaving three records, two of them bans.
        CommandLine.main(new String[] {"-i", in, "-o", out.getPath(), "-d", "07/01/11"});

        String written = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertFalse(written.contains("guid = AAAA1111"));
        assertTrue(written.contains("guid = BBBB2222"));
        assertTrue(written.contains("guid = CCCC3333"));
        // The mute fields and the level header must come out byte for byte, each on its own line
        // ending in a single newline.
        assertTrue(written.contains("muted = 1\nmuteTime = 4e22f1a0\nmuteExpiry = 0\nmuteReason = spam\n"));
        assertTrue(written.contains("PRECEDE GUID RECORDS\nauthLevel = 2\n"));
        assertTrue(written.contains("## records: 3  (bans: 2)"));
    }

    @Test
    public void consoleJobExitsWithOneWhenAStepFails() throws Exception
    {
        String in = new File(getClass().getResource("/user.db").toURI()).getPath();
        String out = new File(tmp.getRoot(), "new.db").getPath();

        // Each case breaks a different step: an input file that does not exist, a date not in the
        // numeric form used above, and an output path whose parent folders are absent. Each of the
        // three must end with status 1.
        assertEquals(1, run("-i", new File(tmp.getRoot(), "missing.db").getPath(), "-o", out, "-d", "07/01/11"));
        assertEquals(1, run("-i", in, "-o", out, "-d", "July"));
        assertEquals(1, run("-i", in, "-o", new File(tmp.getRoot(), "no/dir/new.db").getPath(), "-d", "07/01/11"));
    }

    /**
     * Runs the console job in its own JVM, since it ends with System.exit, and returns the status.
     */
    private static int run(String... args) throws Exception
    {
        // The test JVM's own flags carry the pom's sun.security.action export.
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), CommandLine.class.getName()));
        command.addAll(Arrays.asList(args));
        // waitFor blocks until the child ends and returns its exit code.
        return new ProcessBuilder(command).start().waitFor();
    }
}
