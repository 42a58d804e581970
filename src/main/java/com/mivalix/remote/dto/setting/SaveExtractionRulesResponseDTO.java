/*
 * Answers a save of extraction rules with one boxed count named mFailedAndQueueCount, which stays
 * null rather than zero if the sender never sets it.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class SaveExtractionRulesResponseDTO extends ResponseDTO {
    private static final long serialVersionUID = 2880904721493874585L;

    private Integer mFailedAndQueueCount;

    public Integer getFailedAndQueueCount() {
        return mFailedAndQueueCount;
    }

    public void setFailedAndQueueCount(Integer aFailedAndQueueCount) {
        mFailedAndQueueCount = aFailedAndQueueCount;
    }
}
