/*
 * Returns an array of ExtractionRuleDTO as a ResponseDTO subtype; the array is stored and returned
 * by reference.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class GetExtractionRulesResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = -3591931438320000624L;

	private ExtractionRuleDTO[] mExtractionRuleDTOs;

	public ExtractionRuleDTO[] getExtractionRuleDTOs() {
		return mExtractionRuleDTOs;
	}

	public void setExtractionRuleDTOs(ExtractionRuleDTO[] aExtractionRuleDTOs) {
		mExtractionRuleDTOs = aExtractionRuleDTOs;
	}

	@Override
	public String toString() {
		// Reflection prints the array field, and through each element's own reflective toString it
		// prints every rule's fields in multi-line form.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}

}
