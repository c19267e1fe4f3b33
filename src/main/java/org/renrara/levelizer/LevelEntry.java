/*
 * Holds one user record of the database file and turns it back into the key = value text block
 * that the file uses. Logic creates entries while parsing and calls getFormattedEntry when
 * writing. Its delete step reads only the timestamp and the banned flag. Natural ordering compares
 * names alone.
 */
package org.renrara.levelizer;

import java.security.AccessController;

import sun.security.action.GetPropertyAction;

public class LevelEntry implements Comparable<LevelEntry>
{
    /**
     * Every field is kept as the raw text after its key, except the level and the two flags. The
     * timestamp is only interpreted by Logic.delete.
     */
    private String guid;
    private String timestamp;
    private String ip;
    private String mac;
    private String name;
    private String namex;
    /**
     * Logic stores 0 here when the file's authLevel line has an empty value.
     */
    private int authlevel;
    /**
     * Written back only when non-empty, so a record parsed without an acl line is also written
     * without one.
     */
    private String acl;
    private String greetingtext;
    private String greetingaudio;
    private String xpskills;

    /**
     * Each ban or mute field group only matters while its flag is true. Logic fills the fields of
     * an absent group with empty strings, and getFormattedEntry omits a group whose flag is false.
     */
    private boolean banned;
    private String bantime;
    private String banexpiry;
    private String banreason;
    private String banauthority;
    private String banauthorityx;

    private boolean muted;
    private String mutetime;
    private String muteexpiry;
    private String mutereason;
    private String muteauthority;
    private String muteauthorityx;

    public String getAcl()
    {
        return acl;
    }

    public void setAcl(String acl)
    {
        this.acl = acl;
    }

    public int getAuthlevel()
    {
        return authlevel;
    }

    public void setAuthlevel(int authlevel)
    {
        this.authlevel = authlevel;
    }

    public String getBanauthorityx()
    {
        return banauthorityx;
    }

    public void setBanauthorityx(String banauthorityx)
    {
        this.banauthorityx = banauthorityx;
    }

    public String getBanauthority()
    {
        return banauthority;
    }

    public void setBanauthority(String banauthority)
    {
        this.banauthority = banauthority;
    }

    public String getBanexpiry()
    {
        return banexpiry;
    }

    public void setBanexpiry(String banexpiry)
    {
        this.banexpiry = banexpiry;
    }

    public boolean isBanned()
    {
        return banned;
    }

    public void setBanned(boolean banned)
    {
        this.banned = banned;
    }

    public String getBanreason()
    {
        return banreason;
    }

    public void setBanreason(String banreason)
    {
        this.banreason = banreason;
    }

    public String getBantime()
    {
        return bantime;
    }

    public void setBantime(String bantime)
    {
        this.bantime = bantime;
    }

    public String getGreetingaudio()
    {
        return greetingaudio;
    }

    public void setGreetingaudio(String greetingaudio)
    {
        this.greetingaudio = greetingaudio;
    }

    public String getGreetingtext()
    {
        return greetingtext;
    }

    public void setGreetingtext(String greetingtext)
    {
        this.greetingtext = greetingtext;
    }

    public String getGuid()
    {
        return guid;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public String getIp()
    {
        return ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public String getMac()
    {
        return mac;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getNamex()
    {
        return namex;
    }

    public void setNamex(String namex)
    {
        this.namex = namex;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(String timestamp)
    {
        this.timestamp = timestamp;
    }

    public String getXpskills()
    {
        return xpskills;
    }

    public void setXpskills(String xpskills)
    {
        this.xpskills = xpskills;
    }

    public String getMuteauthority()
    {
        return muteauthority;
    }

    public void setMuteauthority(String muteauthority)
    {
        this.muteauthority = muteauthority;
    }

    public String getMuteauthorityx()
    {
        return muteauthorityx;
    }

    public void setMuteauthorityx(String muteauthorityx)
    {
        this.muteauthorityx = muteauthorityx;
    }

    public boolean isMuted()
    {
        return muted;
    }

    public void setMuted(boolean muted)
    {
        this.muted = muted;
    }

    public String getMuteexpiry()
    {
        return muteexpiry;
    }

    public void setMuteexpiry(String muteexpiry)
    {
        this.muteexpiry = muteexpiry;
    }

    public String getMutereason()
    {
        return mutereason;
    }

    public void setMutereason(String mutereason)
    {
        this.mutereason = mutereason;
    }

    public String getMutetime()
    {
        return mutetime;
    }

    public void setMutetime(String mutetime)
    {
        this.mutetime = mutetime;
    }

    /**
     * Takes all fields positionally, with the ban group before the mute group. Logic passes
     * literal flags and empty strings for an absent group, so adjacent String arguments must be
     * kept in exactly this order.
     */
    public LevelEntry(String guid, String timestamp, String ip, String mac, String name, String namex, int authlevel, String acl, String greetingtext, String greetingaudio, String xpskills, boolean banned, String bantime, String banexpiry, String banreason, String banauthority, String banauthorityx, boolean muted, String mutetime, String muteexpiry, String mutereason, String muteauthority, String muteauthorityx)
    {
        this.guid = guid;
        this.timestamp = timestamp;
        this.ip = ip;
        this.mac = mac;
        this.name = name;
        this.namex = namex;
        this.authlevel = authlevel;
        this.acl = acl;
        this.greetingtext = greetingtext;
        this.greetingaudio = greetingaudio;
        this.xpskills = xpskills;
        this.banned = banned;
        this.bantime = bantime;
        this.banexpiry = banexpiry;
        this.banreason = banreason;
        this.banauthority = banauthority;
        this.banauthorityx = banauthorityx;
        this.muted = muted;
        this.mutetime = mutetime;
        this.muteexpiry = muteexpiry;
        this.mutereason = mutereason;
        this.muteauthority = muteauthority;
        this.muteauthorityx = muteauthorityx;
    }

    /**
     * Rebuilds the record block in the key order that Logic.fillList reads. Keys use the file's
     * capitalization (authLevel, greetingText), not the field names. The result has no trailing
     * line separator, so writeList decides what follows it.
     */
    public String getFormattedEntry()
    {
        // Uses the platform line ending, the same one writeList puts between blocks.
        String lineSeparator = AccessController.doPrivileged(new GetPropertyAction("line.separator"));
        StringBuilder sb = new StringBuilder();

        sb.append("guid = ").append(guid).append(lineSeparator);
        sb.append("timestamp = ").append(timestamp).append(lineSeparator);
        sb.append("ip = ").append(ip).append(lineSeparator);
        sb.append("mac = ").append(mac).append(lineSeparator);
        sb.append("name = ").append(name).append(lineSeparator);
        sb.append("namex = ").append(namex).append(lineSeparator);
        sb.append("authLevel = ").append(authlevel).append(lineSeparator);
        // Every fixed line ends with a separator except xpSkills. Each optional group below
        // therefore starts with a separator, so the block never ends on an empty line.
        if (!acl.equals(""))
        {
            sb.append("acl = ").append(acl).append(lineSeparator);
        }
        sb.append("greetingText = ").append(greetingtext).append(lineSeparator);
        sb.append("greetingAudio = ").append(greetingaudio).append(lineSeparator);
        sb.append("xpSkills = ").append(xpskills);
        // The mute group is written before the ban group, which is the order fillList looks for
        // them in when a record has both.
        if (muted)
        {
            // Writes the flag as the literal 1, the only form fillList recognizes.
            sb.append(lineSeparator).append("muted = 1").append(lineSeparator);
            sb.append("muteTime = ").append(mutetime).append(lineSeparator);
            sb.append("muteExpiry = ").append(muteexpiry).append(lineSeparator);
            sb.append("muteReason = ").append(mutereason).append(lineSeparator);
            sb.append("muteAuthority = ").append(muteauthority).append(lineSeparator);
            sb.append("muteAuthorityx = ").append(muteauthorityx);
        }
        if (banned)
        {
            sb.append(lineSeparator).append("banned = 1").append(lineSeparator);
            sb.append("banTime = ").append(bantime).append(lineSeparator);
            sb.append("banExpiry = ").append(banexpiry).append(lineSeparator);
            sb.append("banReason = ").append(banreason).append(lineSeparator);
            sb.append("banAuthority = ").append(banauthority).append(lineSeparator);
            sb.append("banAuthorityx = ").append(banauthorityx);
        }

        return sb.toString();
    }

    /**
     * Compares names with String.compareTo, so the ordering is case-sensitive. Two entries with
     * the same name compare as 0 even when their guids differ.
     */
    @Override
    public int compareTo(LevelEntry o)
    {
        return name.compareTo(o.getName());
    }

}
