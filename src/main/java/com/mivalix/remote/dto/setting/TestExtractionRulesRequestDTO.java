/*
 * Request payload pairing an array of extraction rules with a test file string; both are plain
 * stored fields with no checks.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class TestExtractionRulesRequestDTO extends RequestDTO {

    private static final long serialVersionUID = -7276996011954716504L;

    /**
     * The setter keeps the caller's array reference, so later edits to that array show through the
     * getter.
     */
    private ExtractionRuleDTO[] mExtractionRuleDTOs;
    private String mTestFile;

    public ExtractionRuleDTO[] getExtractionRuleDTOs() {
        return mExtractionRuleDTOs;
    }
    public void setExtractionRuleDTOs(ExtractionRuleDTO[] aExtractionRuleDTOs) {
        mExtractionRuleDTOs = aExtractionRuleDTOs;
    }
    public String getTestFile() {
        return mTestFile;
    }
    public void setTestFile(String aTestFile) {
        mTestFile = aTestFile;
    }
}
