/*
 * Asks for one user's details, naming the user only by a boxed id that stays null until setUserId
 * is called.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class LoadUserRequestDTO extends RequestDTO {
    private static final long serialVersionUID = 4198499095656013934L;
    
    private Long mUserId;

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long aUserId) {
        mUserId = aUserId;
    }
}
