/*
 * Wraps one PersonalizeInfoDTO, the four header and content-area colors, as a request to save
 * them; the reference is held as given, not copied.
 */
package com.mivalix.remote.dto.setting;

import com.mivalix.remote.dto.RequestDTO;

public class SavePersonalizeInfoRequestDTO extends RequestDTO {
    private static final long serialVersionUID = 9175395169293813662L;

    private PersonalizeInfoDTO mPersonalizeInfoDTO;

    public PersonalizeInfoDTO getPersonalizeInfoDTO() {
        return mPersonalizeInfoDTO;
    }

    public void setPersonalizeInfoDTO(PersonalizeInfoDTO aPersonalizeInfoDTO) {
        mPersonalizeInfoDTO = aPersonalizeInfoDTO;
    }
}
