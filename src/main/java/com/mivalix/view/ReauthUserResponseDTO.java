package com.mivalix.view;

import com.mivalix.remote.dto.ResponseDTO;

/**
 * Response for the admin reauthentication. It adds only the session id to what ResponseDTO
 * carries.
 */
public class ReauthUserResponseDTO extends ResponseDTO {

  /**
   * Keep this value while the class stays serialization-compatible.
   */
  private static final long serialVersionUID = 2132821905521221385L;

  // Instance variables
  private String mSessionId;

  /**
   * Getter method to retrieve the active session id after authenticating the user.
   *
   * @return the active session id for the user.
   */
  public String getSessionId() {
    return mSessionId;
  }

  /**
   * Setter method to store the active session id used by the user.
   *
   * @param aSessionId the active session id used by the user.
   */
  public void setSessionId(String aSessionId) {
    mSessionId = aSessionId;
  }
}
