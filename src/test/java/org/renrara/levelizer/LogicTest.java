/*
 * Exercises Logic directly. fillList parses a user database into the public list of LevelEntry
 * objects and returns how many it read, delete drops entries by date, and writeList writes the
 * list back and returns the number written. The tests cover optional blocks, a write-then-read
 * round trip, the level header when two files are read in turn, and the exceptions on missing,
 * malformed or truncated input.
 */
package org.renrara.levelizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogicTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String sample() throws Exception
    {
        return new File(getClass().getResource("/user.db").toURI()).getPath();
    }

    @Test
    public void readsOptionalBlocksAndKeepsTextWhole() throws Exception
    {
        Logic logic = new Logic();
        // Per the assertions below, the sample has four records: index 0 has an empty acl, index 1
        // is muted but not banned, and index 3 is both muted and banned.
        assertEquals(4, logic.fillList(sample()));

        LevelEntry old = logic.list.get(0);
        LevelEntry muted = logic.list.get(1);
        LevelEntry both = logic.list.get(3);
        assertEquals("", old.getAcl());
        assertEquals("+admin", muted.getAcl());
        // Values that themselves contain " = " must come back whole, not cut at the inner
        // separator.
        assertEquals("^1New = Guy", muted.getName());
        assertEquals("New = Guy", muted.getNamex());
        assertEquals("hello = all", muted.getGreetingtext());
        assertTrue(muted.isMuted());
        assertFalse(muted.isBanned());
        assertTrue(both.isMuted() && both.isBanned());
        assertEquals("flood", both.getMutereason());
        assertEquals("aimbot", both.getBanreason());
    }

    @Test
    public void writtenFileReadsBackTheSameEntries() throws Exception
    {
        Logic logic = new Logic();
        logic.fillList(sample());
        String out = tmp.newFile("out.db").getPath();
        assertEquals(4, logic.writeList(out));

        Logic again = new Logic();
        assertEquals(4, again.fillList(out));
        // Comparing the formatted text of each entry checks every field of the record, not just
        // the count.
        for (int i = 0; i < 4; i++)
        {
            assertEquals(logic.list.get(i).getFormattedEntry(), again.list.get(i).getFormattedEntry());
        }
    }

    @Test
    public void secondFileWithoutDefaultLevelWritesZero() throws Exception
    {
        File db = tmp.newFile("plain.db");
        Files.write(db.toPath(), "# no records\n".getBytes("UTF-8"));
        Logic logic = new Logic();
        logic.fillList(sample());
        // The second file holds only a comment, so it has no level header. The written file is
        // then expected to show authLevel = 0 rather than the level kept from the sample.
        logic.fillList(db.getPath());
        String out = tmp.newFile("out.db").getPath();
        logic.writeList(out);
        assertTrue(new String(Files.readAllBytes(new File(out).toPath()), "UTF-8").contains("\nauthLevel = 0\n"));
    }

    @Test(expected = IOException.class)
    public void missingFileThrowsIOException() throws Exception
    {
        new Logic().fillList(new File(tmp.getRoot(), "missing.db").getPath());
    }

    @Test(expected = ParseException.class)
    public void unreadableTimestampThrowsParseException() throws Exception
    {
        File db = tmp.newFile("bad.db");
        // The timestamp line carries a trailing comment after its value. The test passes whether
        // fillList or delete raises the ParseException.
        Files.write(db.toPath(), ("guid = X\ntimestamp = 4e00a1b2 # never\nip = \nmac = \nname = \nnamex = \n"
                + "authLevel = \ngreetingText = \ngreetingAudio = \nxpSkills = \n").getBytes("UTF-8"));
        Logic logic = new Logic();
        logic.fillList(db.getPath());
        logic.delete(new SimpleDateFormat("MM/dd/yy").parse("07/01/11"));
    }

    @Test
    public void truncatedRecordLeavesNoFileOpen() throws Exception
    {
        File db = tmp.newFile("cut.db");
        Files.write(db.toPath(), "guid = X\n".getBytes("UTF-8"));
        // Counting entries in /proc/self/fd measures this process's open descriptors, so this test
        // needs a system with /proc.
        File openFiles = new File("/proc/self/fd");
        int before = openFiles.list().length;
        try
        {
            // A file holding only the guid line is a cut-off record, and fillList is expected to
            // throw NullPointerException. The descriptor count must match afterwards, which shows
            // the reader was closed on that path too.
            new Logic().fillList(db.getPath());
            fail();
        }
        catch (NullPointerException expected)
        {
        }
        assertEquals(before, openFiles.list().length);
    }
}
