/*
 * Holds per-request client details: host name, session id, username and a device category derived
 * from the user-agent string. The nested SourceType enum classifies a user agent by substring
 * tests and offers predicates that group the categories, such as iOS covering iPad, iPhone and
 * iPod. clear resets every field to null so an instance can be reused.
 */
package com.mivalix.domain;

public class SessionData  {
    public enum SourceType {
        IPAD, IPHONE, IPOD, IE, ANDROID, MAC, OTHER;

        public boolean isPC() {
            // OTHER counts as PC, so an unrecognised or null user agent is treated as a PC.
            return this.equals(IE) || this.equals(OTHER);
        }

        public boolean isIPad() {
            return this.equals(IPAD);
        }

        public boolean isIPhone() {
            return this.equals(IPHONE);
        }

        public boolean isIPod() {
            return this.equals(IPOD);
        }
        
        public boolean isIOS() {
            return this.isIPad() || this.isIPhone() || this.isIPod();
        }

        public boolean isMac() {
            return this.equals(MAC);
        }
        
        public boolean isAndroid() {
            return this.equals(ANDROID);
        }
        
        public boolean isIE() {
            return this.equals(IE);
        }
        
        /**
         * The agent is upper-cased and the first matching test wins, so the order matters: a
         * string containing both IPAD and MAC OS is classified IPAD, and MSIE is tested before MAC
         * OS. A null agent yields OTHER.
         */
        public static SourceType toSourceType(String aUserAgent) {
            if (aUserAgent != null) {
                aUserAgent = aUserAgent.toUpperCase();
                if (aUserAgent.contains("IPOD")) {
                    return IPOD;
                } else if (aUserAgent.contains("IPAD")) {
                    return IPAD;
                } else if (aUserAgent.contains("IPHONE")) {
                    return IPHONE;
                } else if (aUserAgent.contains("MSIE")) {
                    return IE;
                } else if (aUserAgent.contains("ANDROID")) {
                    return ANDROID;
                } else if (aUserAgent.contains("MAC OS")) {
                    return MAC;
                } else if (aUserAgent.contains("TRIDENT") && aUserAgent.contains("WINDOWS") && aUserAgent.contains("MOZILLA") && aUserAgent.endsWith(") LIKE GECKO")) {
                    return IE;
                }
            }
            return SourceType.OTHER;
        }
    }
    
    private String mHostname;
    private String mSessionId;
    private SourceType mSource;
    private String mUsername;
    
    public SessionData() {
    }
    
    public SourceType getSource() {
        return mSource;
    }

    /**
     * Takes the raw user agent rather than a SourceType; the category is computed at once and the
     * string itself is not kept.
     */
    public void setSource(String aUserAgent) {
        this.mSource = SourceType.toSourceType(aUserAgent);
    }
    
    public String getHostname() {
        return mHostname;
    }

    public void setHostname(String aHostname) {
        this.mHostname = aHostname;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String aSessionId) {
        this.mSessionId = aSessionId;
    }
    
    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String aUser) {
        this.mUsername = aUser;
    }
    
    public void clear() {
        mHostname = null;
        mSessionId = null;
        mSource = null;
        mUsername = null;
    }
}
