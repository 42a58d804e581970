/*
 * Answers a settings save with one flag, mRequiresScreenRefresh, which defaults to false, so a
 * response that never sets it reports no refresh needed.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class SaveSettingsResponseDTO extends ResponseDTO {
    private static final long serialVersionUID = 8273193153852090136L;

    private boolean mRequiresScreenRefresh;

    public boolean isRequiresScreenRefresh() {
        return mRequiresScreenRefresh;
    }

    public void setRequiresScreenRefresh(boolean aRequiresScreenRefresh) {
        mRequiresScreenRefresh = aRequiresScreenRefresh;
    }
}
