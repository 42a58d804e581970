/*
 * Returns a list of name strings as a ResponseDTO subtype; the list reference is stored and
 * returned as given, with no copy.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

import java.util.List;

public class GetLogInAsInfoResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = -9051956811460788620L;
	private List<String> mNames;

	public List<String> getNames() {
		return mNames;
	}

	public void setNames(List<String> aNames) {
		mNames = aNames;
	}

}
