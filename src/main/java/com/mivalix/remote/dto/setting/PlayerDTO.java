/*
 * Describes one player entry with a boxed id, a name, a command string and two flags named default
 * and system, each a plain field behind a getter and setter.
 */
package com.mivalix.remote.dto.setting;

import java.io.Serializable;

public class PlayerDTO implements Serializable {
    private static final long serialVersionUID = -6362128036190687348L;
    
    private Long mId;
    private String mName;
    private String mCommand;
    /**
     * Both flags start false, and nothing in this class ties the flags of one PlayerDTO to those
     * of another.
     */
    private boolean mDefault;
    private boolean mSystem;
    
    public Long getId() {
        return mId;
    }
    
    public void setId(Long aId) {
        mId = aId;
    }
    
    public String getName() {
        return mName;
    }
    
    public void setName(String aName) {
        mName = aName;
    }
    
    public String getCommand() {
        return mCommand;
    }
    
    public void setCommand(String aCommand) {
        mCommand = aCommand;
    }
    
    public boolean isDefault() {
        return mDefault;
    }
    
    public void setDefault(boolean aDefault) {
        mDefault = aDefault;
    }
    
    public boolean isSystem() {
        return mSystem;
    }
    
    public void setSystem(boolean aSystem) {
        mSystem = aSystem;
    }
}
