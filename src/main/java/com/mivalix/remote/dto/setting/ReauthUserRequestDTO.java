/*
 * Carries a hostname and a password to re-authenticate a user; both are plain strings that stay
 * null until set, and nothing else is added to RequestDTO.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class ReauthUserRequestDTO extends RequestDTO {
    private static final long serialVersionUID = -4780584583976208297L;

    private String mHostname;
    private String mPassword;
    
    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String aPassword) {
        mPassword = aPassword;
    }
    
    public String getHostname() {
        return mHostname;
    }

    public void setHostname(String aHostname) {
        mHostname = aHostname;
    }
}
