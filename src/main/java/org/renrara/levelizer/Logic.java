/*
 * Loads a plain-text user database of key = value records into a list of LevelEntry objects,
 * removes old unbanned records and writes the rest back with a new header. fillList must run
 * first, because it creates the list; delete then filters it, and writeList saves it. The list,
 * the default level and the ban count are shared state between these calls. fillList reads each
 * record line by line in a fixed order, with an optional acl line and an optional mute and/or ban
 * group at the end.
 */
package org.renrara.levelizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.AccessController;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import sun.security.action.GetPropertyAction;

public class Logic
{
    /**
     * 0 unless the file read by the last fillList has a standalone authLevel line.
     */
    private int defaultLevel;
    /**
     * Reset by fillList and printed in writeList's header. delete never removes banned entries, so
     * the count stays correct after it.
     */
    private int numberOfBans;
    /**
     * Null until fillList runs, and every other method iterates it.
     */
    public LinkedList<LevelEntry> list;
    /**
     * Used only for the header's "updated" line. dateFormatShort parses the date inside each
     * timestamp.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
    private DateFormat dateFormatShort = new SimpleDateFormat("MM/dd/yy");

    /**
     * Returns the number of records read. Each loop pass consumes one whole record: it starts on
     * the guid line and reads the following lines with readLine in a strict order. A missing or
     * reordered field line therefore shifts every later field.
     */
    public int fillList(String path) throws IOException
    {
        //Resets some values if the function is called more than once
        numberOfBans = 0;
        defaultLevel = 0;
        // The list is replaced rather than cleared, so a reference taken after an earlier call
        // keeps the old entries.
        list = new LinkedList<LevelEntry>();

        // Closes the reader also when a malformed record throws. The body keeps its indentation.
        try(BufferedReader br = new BufferedReader(new FileReader(path)))
        {
        String s;
        String guid;
        String timestamp;
        String ip;
        String mac;
        String name;
        String namex;
        int authlevel;
        // Reassigned in every record, so no acl value carries over from the previous record.
        String acl = "";
        String greetingtext;
        String greetingaudio;
        String xpskills;

        String bantime;
        String banexpiry;
        String banreason;
        String banauthority;
        String banauthorityx;

        String mutetime;
        String muteexpiry;
        String mutereason;
        String muteauthority;
        String muteauthorityx;

        /*
         * Reads the file line by line. Each iteration starts on the
         * "guid" line of an entry.
         */
        while((s = br.readLine()) != null)
        {
            /*
             * Skips empty lines and comments.
             */
            if(s.length() == 0 || s.charAt(0) == '#')
            {
                // Blank and # lines are skipped only between records. Inside a record, every line
                // is taken as the next field.
                continue;
            }
            /*
             * A standalone authLevel line is the default level for new users
             */
            else if(s.split(" = ")[0].equals("authLevel"))
            {
                defaultLevel = Integer.parseInt(s.split(" = ")[1]);
                continue;
            }
            /*
             * Saves guid.
             */
            if(s.equals("guid = "))
            {
                // An empty value has to be matched exactly: "guid = ".split(" = ") drops the
                // trailing empty string, leaving no element 1.
                guid = "";
            }
            else
            {
                // Element 1 stops at any further " = " in the value. The later fields that use
                // substring keep the whole value instead.
                guid = s.split(" = ")[1];
            }
            /*
             * Saves timestamp.
             */
            if((s = br.readLine()).equals("timestamp = "))
            {
                timestamp = "";
            }
            else
            {
                timestamp = s.split(" = ")[1];
            }
            /*
             * Saves IP.
             */
            if((s = br.readLine()).equals("ip = "))
            {
                ip = "";
            }
            else
            {
                ip = s.split(" = ")[1];
            }
            /*
             * Saves mac.
             */
            if((s = br.readLine()).equals("mac = "))
            {
                mac = "";
            }
            else
            {
                mac = s.split(" = ")[1];
            }
            /*
             * Saves name. Everything after the "name = " prefix is kept.
             */
            if((s = br.readLine()).equals("name = "))
            {
                name = "";
            }
            else
            {
                // 7 is the length of "name = ". For example, "name = a = b" yields "a = b".
                name = s.substring(7, s.length());
            }
            /*
             * Saves "namex". See "name" above.
             */
            if((s = br.readLine()).equals("namex = "))
            {
                namex = "";
            }
            else
            {
                // 8 is the length of "namex = ".
                namex = s.substring(8, s.length());
            }
            /*
             * Saves authLevel.
             */
            if((s = br.readLine()).equals("authLevel = "))
            {
                authlevel = 0;
            }
            else
            {
                // A non-numeric level throws NumberFormatException out of fillList;
                // try-with-resources still closes the reader.
                authlevel = Integer.parseInt(s.split(" = ")[1]);
            }
            /*
             * The current position is the "acl" line or the "greetingText line".
             */
            s = br.readLine();
            /*
             * If the acl line
             * was read, the next line is the "greetingText" line.
             */
            if(s.substring(0, 6).equals("acl = "))
            {
                if(s.equals("acl = "))
                {
                    acl = "";
                }
                else
                {
                    acl = s.substring(6, s.length());
                }
                s = br.readLine();
            }
            else
            {
                acl = "";
            }
            /*
             * The current position is on the "greetingText" line.
             * Assigns value to greetingtext.
             */
            if(s.equals("greetingText = "))
            {
                greetingtext = "";
            }
            else
            {
                // 15, 16 and 11 here and below are the lengths of the "greetingText = ",
                // "greetingAudio = " and "xpSkills = " prefixes.
                greetingtext = s.substring(15, s.length());
            }
            /*
             * Assigns value to greetingaudio.
             * A new line is loaded.
             */
            if((s = br.readLine()).equals("greetingAudio = "))
            {
                greetingaudio = "";
            }
            else
            {
                greetingaudio = s.substring(16, s.length());
            }
            /*
             * This is the last value.
             * Assigns value to xpskills.
             * A new line is loaded.
             */
            if((s = br.readLine()).equals("xpSkills = "))
            {
                xpskills = "";
            }
            else
            {
                xpskills = s.substring(11, s.length());
            }
            /*
             * Checks and saves if the user is banned.
             * If yes, all the ban fields are being read and assigned.
             * A new line is loaded.
             */
            if((s = br.readLine()) != null && s.equals("banned = 1"))
            {
                if((s = br.readLine()).equals("banTime = "))
                {
                    bantime = "";
                }
                else
                {
                    bantime = s.split(" = ")[1];
                }
                if((s = br.readLine()).equals("banExpiry = "))
                {
                    banexpiry = "";
                }
                else
                {
                    banexpiry = s.split(" = ")[1];
                }
                if((s = br.readLine()).equals("banReason = "))
                {
                    banreason = "";
                }
                else
                {
                    // 12, 15 and 16 are the lengths of "banReason = ", "banAuthority = " and
                    // "banAuthorityx = ".
                    banreason = s.substring(12, s.length());
                }
                if((s = br.readLine()).equals("banAuthority = "))
                {
                    banauthority = "";
                }
                else
                {
                    banauthority = s.substring(15, s.length());
                }
                if((s = br.readLine()).equals("banAuthorityx = "))
                {
                    banauthorityx = "";
                }
                else
                {
                    banauthorityx = s.substring(16, s.length());
                }
                // Only records with a ban group are counted.
                numberOfBans++;
                // This is a ban-only record, so the mute flag is false and the mute fields are
                // empty strings.
                list.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel, acl, greetingtext, greetingaudio, xpskills, true, bantime, banexpiry, banreason, banauthority, banauthorityx, false, "", "", "", "", ""));
                // Skips the plain-record add at the bottom of the loop.
                continue;
            }
            else if(s != null && s.equals("muted = 1"))
            {
                if((s = br.readLine()).equals("muteTime = "))
                {
                    mutetime = "";
                }
                else
                {
                    mutetime = s.split(" = ")[1];
                }
                if((s = br.readLine()).equals("muteExpiry = "))
                {
                    muteexpiry = "";
                }
                else
                {
                    muteexpiry = s.split(" = ")[1];
                }
                if((s = br.readLine()).equals("muteReason = "))
                {
                    mutereason = "";
                }
                else
                {
                    // 13, 16 and 17 are the lengths of "muteReason = ", "muteAuthority = " and
                    // "muteAuthorityx = ".
                    mutereason = s.substring(13, s.length());
                }
                if((s = br.readLine()).equals("muteAuthority = "))
                {
                    muteauthority = "";
                }
                else
                {
                    muteauthority = s.substring(16, s.length());
                }
                if((s = br.readLine()).equals("muteAuthorityx = "))
                {
                    muteauthorityx = "";
                }
                else
                {
                    muteauthorityx = s.substring(17, s.length());
                }
                // A ban group may follow a mute group, matching the mute-then-ban order that
                // getFormattedEntry writes. The line read here is consumed in either case.
                if((s = br.readLine()) != null && s.equals("banned = 1"))
                {
                    if((s = br.readLine()).equals("banTime = "))
                    {
                        bantime = "";
                    }
                    else
                    {
                        bantime = s.split(" = ")[1];
                    }
                    if((s = br.readLine()).equals("banExpiry = "))
                    {
                        banexpiry = "";
                    }
                    else
                    {
                        banexpiry = s.split(" = ")[1];
                    }
                    if((s = br.readLine()).equals("banReason = "))
                    {
                        banreason = "";
                    }
                    else
                    {
                        banreason = s.substring(12, s.length());
                    }
                    if((s = br.readLine()).equals("banAuthority = "))
                    {
                        banauthority = "";
                    }
                    else
                    {
                        banauthority = s.substring(15, s.length());
                    }
                    if((s = br.readLine()).equals("banAuthorityx = "))
                    {
                        banauthorityx = "";
                    }
                    else
                    {
                        banauthorityx = s.substring(16, s.length());
                    }
                    numberOfBans++;
                    list.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel, acl, greetingtext, greetingaudio, xpskills, true, bantime, banexpiry, banreason, banauthority, banauthorityx, true, mutetime, muteexpiry, mutereason, muteauthority, muteauthorityx));
                    continue;
                }
                else
                {
                    list.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel, acl, greetingtext, greetingaudio, xpskills, false, "", "", "", "", "", true, mutetime, muteexpiry, mutereason, muteauthority, muteauthorityx));
                    continue;
                }
            }


            // This is a plain record with neither flag set.
            list.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel, acl, greetingtext, greetingaudio, xpskills, false, "", "", "", "", "", false, "", "", "", "", ""));
        }
        }
        // Counts every kept record, banned and muted ones included. Standalone authLevel lines are
        // not counted.
        return list.size();
    }

    /**
     * Overwrites the file at path and returns the number of records written. The header carries
     * the current time, the record and ban counts, and the default authLevel line, which has to
     * come before the first guid record so that fillList takes it as the default.
     */
    public int writeList(String path) throws IOException
    {
        String lineSeparator = AccessController.doPrivileged(new GetPropertyAction("line.separator"));
        BufferedWriter bw = new BufferedWriter(new FileWriter(path));

        //Heading
        bw.write("###############################################################################" + lineSeparator);
        bw.write("##" + lineSeparator);
        bw.write("## Jaymod 2.2.0 -- user.db" + lineSeparator);
        bw.write("## updated: " + dateFormat.format(new Date()) + lineSeparator);
        // Both counts reflect the list as it is now, after any delete.
        bw.write("## records: " + list.size() + "  (bans: " + numberOfBans + ")" + lineSeparator);
        bw.write("##" + lineSeparator);
        bw.write("###############################################################################" + lineSeparator + lineSeparator);
        bw.write("## DEFAULT VALUES FOR NEW USERS -- IF PRESENT, MUST PRECEDE GUID RECORDS" + lineSeparator);
        bw.write("authLevel = " + defaultLevel + lineSeparator + lineSeparator);

        // Each record is preceded by a # rule line and a blank line and followed by one separator.
        // Every record except the last also gets an extra blank line, which fillList later
        // consumes as the line after the record.
        for(LevelEntry entry : list)
        {
            bw.write("###############################################################################" + lineSeparator + lineSeparator);
            bw.write(entry.getFormattedEntry() + lineSeparator);
            // LevelEntry does not override equals, so this is an identity check: only the very
            // last object in the list skips the blank line.
            if(!list.peekLast().equals(entry))
            {
                bw.write(lineSeparator);
            }
        }

        // Closing flushes the buffered text into the file.
        bw.close();
        return list.size();
    }

    /**
     * Removes each unbanned entry whose timestamp date is strictly before maxDate and returns how
     * many were removed. Matches are collected first and removed after the loop, because removing
     * from the list during the for-each would throw ConcurrentModificationException.
     */
    public int delete(Date maxDate) throws ParseException
    {
        LinkedList<LevelEntry> toRemove = new LinkedList<LevelEntry>();

        for(LevelEntry entry : list)
        {
            // Takes the text after the first '#', splits it on spaces and parses element 1 as
            // MM/dd/yy. For example, "x#a 05/14/12 b" yields 05/14/12. If any timestamp fails to
            // parse, ParseException is thrown before removeAll, so the list is left unchanged.
            Date timestamp = dateFormatShort.parse(entry.getTimestamp().split("#")[1].split(" ")[1]);
            //If the date is before the maximum date and the user is not banned, mark the entry for removal
            if(timestamp.before(maxDate) && !entry.isBanned())
            {
                toRemove.add(entry);
            }
        }

        // Entries are matched by identity, so only the collected objects are removed.
        list.removeAll(toRemove);
        return toRemove.size();
    }
}
