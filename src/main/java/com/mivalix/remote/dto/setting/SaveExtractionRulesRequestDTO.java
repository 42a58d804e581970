/*
 * Sends the full array of extraction rules to be saved; the array is stored and returned as given,
 * not copied, and is null until set.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class SaveExtractionRulesRequestDTO extends RequestDTO {
    private static final long serialVersionUID = -1054816392875034059L;

    private ExtractionRuleDTO[] mExtractionRuleDTOs;

    public ExtractionRuleDTO[] getExtractionRuleDTOs() {
        return mExtractionRuleDTOs;
    }

    public void setExtractionRuleDTOs(ExtractionRuleDTO[] aExtractionRuleDTOs) {
        mExtractionRuleDTOs = aExtractionRuleDTOs;
    }
   
 
}
