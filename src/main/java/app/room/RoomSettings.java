/*
 * Mutable upload parameters for a room: its name, a count, cover addresses keyed by string, and
 * per-ID password flags. getPasswordState turns those flags into PasswordState values.
 */
package app.room;

import app.upload2.UploadParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 名称、数量、封面及按 ID 记录的密码状态
 */
public class RoomSettings extends UploadParams
{
    private String name;
    private int count;
    /**
     * Null until setCoverUrls is called. The map is stored and returned as the same reference.
     */
    private Map<String, CoverUrls> coverUrls;
    /**
     * Absent keys mean the password status is unknown, which is different from a stored false.
     */
    private Map<Long, Boolean> passwordStates = new HashMap<>();

    public Map<String, CoverUrls> getCoverUrls()
    {
        return this.coverUrls;
    }

    public String getName()
    {
        return this.name;
    }

    public int getCount()
    {
        return this.count;
    }

    /**
     * Example: after setPasswordStatus(7L, true), getPasswordState(7) gives HAS_PASSWORLD. After
     * setPasswordStatus(8L, false), getPasswordState(8) gives NO_PASSWORLD. An ID that was never
     * set, such as 9, gives UNKNOWN.
     */
    public PasswordState getPasswordState(long id)
    {
        if (!this.passwordStates.containsKey(id)) return PasswordState.UNKNOWN;
        if (this.passwordStates.get(id).booleanValue()) {
            return PasswordState.HAS_PASSWORLD;
        }
        return PasswordState.NO_PASSWORLD;
    }

    public void setCoverUrls(Map<String, CoverUrls> coverUrls)
    {
        this.coverUrls = coverUrls;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Calling this again for the same ID overwrites the earlier flag, so the last call wins.
     */
    public void setPasswordStatus(Long id, boolean hasPassword)
    {
        this.passwordStates.put(id, hasPassword);
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
