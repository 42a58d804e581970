/*
 * Holds the protection setup: an enabled switch, a welcome message, a description and the array of
 * ProtectUserDTO entries, all plain fields.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;
import java.util.Arrays;

public class ProtectSetupDTO implements Serializable {
    private static final long serialVersionUID = 1809006004008433496L;
    
    private boolean mEnabled;
    
    private String mWelcomeMessage;
    private String mDescription;
    private ProtectUserDTO[] mProtectUserDTOs;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean aEnabled) {
        mEnabled = aEnabled;
    }

    public ProtectUserDTO[] getProtectUserDTOs() {
        return mProtectUserDTOs;
    }

    public void setProtectUserDTOs(ProtectUserDTO[] aProtectUserDTOs) {
        mProtectUserDTOs = aProtectUserDTOs;
    }

    /**
     * Prints only the enabled flag and the users; Arrays.toString renders each user through its
     * own toString and prints a null array as null, while the welcome message and description are
     * left out.
     */
    @Override
    public String toString() {
        return "ProtectSetupDTO [mEnabled=" + mEnabled + ", mProtectUserDTOs=" + Arrays.toString(mProtectUserDTOs) + "]";
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String aDescription) {
        mDescription = aDescription;
    }

    public String getWelcomeMessage() {
        return mWelcomeMessage;
    }

    public void setWelcomeMessage(String aWelcomeMessage) {
        mWelcomeMessage = aWelcomeMessage;
    }
}
