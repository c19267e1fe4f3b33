package org.renrara.levelizer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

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
        String in = new File(getClass().getResource("/user.db").toURI()).getPath();
        File out = new File(tmp.getRoot(), "new.db");

        CommandLine.main(new String[] {"-i", in, "-o", out.getPath(), "-d", "07/01/11"});

        String written = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertFalse(written.contains("guid = AAAA1111"));
        assertTrue(written.contains("guid = BBBB2222"));
        assertTrue(written.contains("guid = CCCC3333"));
        assertTrue(written.contains("muted = 1\nmuteTime = 4e22f1a0\nmuteExpiry = 0\nmuteReason = spam\n"));
        assertTrue(written.contains("PRECEDE GUID RECORDS\nauthLevel = 2\n"));
        assertTrue(written.contains("## records: 3  (bans: 2)"));
    }
}
