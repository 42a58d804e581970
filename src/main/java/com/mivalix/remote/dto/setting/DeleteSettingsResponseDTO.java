/*
 * Returns an error message and two Did strings, a deleted one and a selected one, as a ResponseDTO
 * subtype; each field is set on its own, so any field left unset reads as null.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.ResponseDTO;

public class DeleteSettingsResponseDTO extends ResponseDTO {

	private static final long serialVersionUID = 1245956636003123153L;
	private String mErrorMessage;
	private String mDeletedDid;
	private String mSelectedDid;

	public String getDeletedDid() {
		return mDeletedDid;
	}

	public void setDeletedDid(String aDeletedDid) {
		mDeletedDid = aDeletedDid;
	}

	public String getSelectedDid() {
		return mSelectedDid;
	}

	public void setSelectedDid(String aSelectedDid) {
		mSelectedDid = aSelectedDid;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String aErrorMessage) {
		mErrorMessage = aErrorMessage;
	}

}
