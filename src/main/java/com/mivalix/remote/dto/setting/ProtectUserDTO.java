/*
 * Describes one protected user: name, password, active and auto-login flags, six permission flags
 * for settings, maintenance and movies, a string named mDid and a collection of list IDs. Apart
 * from identity the class is a plain holder; equals and hashCode look only at the name, so two
 * entries with the same name count as the same user whatever their flags or password.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;
import java.util.Collection;

public class ProtectUserDTO implements Serializable {
    private static final long serialVersionUID = -3813606494135870232L;

    private String mName;
    private boolean mActive;
    private boolean mAutoLogin;
    private String mPassword;
    /**
     * The six mAllow flags default to false, so a new instance grants nothing until each one is
     * set.
     */
    private boolean mAllowReadSettings;
    private boolean mAllowWriteSettings;
    private boolean mAllowReadMaintenance;
    private boolean mAllowWriteMaintenance;
    private boolean mAllowPlayMovie;
    private boolean mAllowWriteMovie;
    private String mDid;
    
    /**
     * Stored and returned as given, not copied, and null until setListIDs is called.
     */
    private Collection<Long> mListIDs;
    
    public String getName() {
        return mName;
    }

    public void setName(String aName) {
        mName = aName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String aPassword) {
        mPassword = aPassword;
    }

    public boolean isAllowReadSettings() {
        return mAllowReadSettings;
    }

    public void setAllowReadSettings(boolean aAllowReadSettings) {
        mAllowReadSettings = aAllowReadSettings;
    }

    public boolean isAllowWriteSettings() {
        return mAllowWriteSettings;
    }

    public void setAllowWriteSettings(boolean aAllowWriteSettings) {
        mAllowWriteSettings = aAllowWriteSettings;
    }

    public boolean isAllowReadMaintenance() {
        return mAllowReadMaintenance;
    }

    public void setAllowReadMaintenance(boolean aAllowReadMaintenance) {
        mAllowReadMaintenance = aAllowReadMaintenance;
    }

    public boolean isAllowWriteMaintenance() {
        return mAllowWriteMaintenance;
    }

    public void setAllowWriteMaintenance(boolean aAllowWriteMaintenance) {
        mAllowWriteMaintenance = aAllowWriteMaintenance;
    }

    public boolean isAllowPlayMovie() {
        return mAllowPlayMovie;
    }

    public void setAllowPlayMovie(boolean aAllowPlayMovie) {
        mAllowPlayMovie = aAllowPlayMovie;
    }

    public boolean isAllowWriteMovie() {
        return mAllowWriteMovie;
    }

    public void setAllowWriteMovie(boolean aAllowWriteMovie) {
        mAllowWriteMovie = aAllowWriteMovie;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean aActive) {
        mActive = aActive;
    }
    
    public boolean isAutoLogin() {
        return mAutoLogin;
    }

    public void setAutoLogin(boolean aAutoLogin) {
        mAutoLogin = aAutoLogin;
    }

    /**
     * Lists the active, auto-login and six permission flags plus name and password, but not mDid
     * or the list IDs.
     */
    @Override
    public String toString() {
        return "ProtectUserDTO [mActive=" + mActive + ", mAllowPlayMovie=" + mAllowPlayMovie + ", mAllowReadMaintenance="
                + mAllowReadMaintenance + ", mAllowReadSettings=" + mAllowReadSettings + ", mAllowWriteMaintenance="
                + mAllowWriteMaintenance + ", mAllowWriteMovie=" + mAllowWriteMovie + ", mAllowWriteSettings="
                + mAllowWriteSettings + ", mAutoLogin=" + mAutoLogin + ", mName=" + mName + ", mPassword=" + mPassword
                + "]";
    }

    /**
     * Hashes only the name, matching equals: a null name gives 31 * 1 + 0 = 31, any other name
     * gives 31 plus its String hash, so equal entries always share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once, while null or a different runtime class, a subclass
        // included, is never equal.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ProtectUserDTO other = (ProtectUserDTO) obj;
        // Two null names count as equal; otherwise the names must match by String.equals, which is
        // case-sensitive, so "Bob" and "bob" are different users.
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        return true;
    }

    public String getDid() {
        return mDid;
    }

    public void setDid(String aDid) {
        mDid = aDid;
    }

    public Collection<Long> getListIDs() {
        return mListIDs;
    }

    public void setListIDs(Collection<Long> aListIDs) {
        mListIDs = aListIDs;
    }
}
