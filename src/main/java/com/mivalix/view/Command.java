package com.mivalix.view;

import com.mivalix.remote.dto.ErrorDTO;
import com.mivalix.remote.dto.ResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Base of every command. Subclasses write their output directly through the writer in the
 * parameters.
 */
public abstract class Command {
  /**
   * Main method that must be implemented by all commands.
   *
   * @param aParams the parameters that are on the request (along with other objects inside the
   *     system)
   */
  public abstract void execute(CommandParameters aParams);

  /**
   * Determine if the user is allowed to perform this action.
   *
   * @param aParams the request parameters with the Cw session identifier.
   * @return if they are allowed to perform the action.
   */
  public boolean isAllowed(CommandParameters aParams) {
    // The default permits every request; subclasses override this to restrict access.
    return true;
  }

  /**
   * List the JavaScripts and CSS files that are needed for this screen. These can be served
   * separately or combined into a single web file.
   */
  public void getAllJsAndCssFiles(CommandParameters aParams) {}

  /**
   * Determine if the responseDTO was successful. Otherwise, an exception is thrown carrying all
   * error texts joined together.
   *
   * @param aResponseDTO the response object with all potential errors available.
   * @return the same response object when it holds no errors.
   */
  public <T extends ResponseDTO> T ok(T aResponseDTO) {
    // A null or empty error array means success, and the response is returned unchanged.
    if (aResponseDTO.getErrorDTOs() != null && aResponseDTO.getErrorDTOs().length > 0) {
      List<String> aErrors = new ArrayList<String>();
      for (ErrorDTO aDTO : aResponseDTO.getErrorDTOs()) {
        String aErrorMessage = null;
        if (aDTO.getText() != null) {
          aErrorMessage = aDTO.getText();
        } else {
          // An error without text still counts as a failure, so it gets a generic message instead
          // of being dropped.
          aErrorMessage = "Unexpected error occurred!";
        }
        aErrors.add(aErrorMessage);
      }
      if (!aErrors.isEmpty()) {
        // Example: errors with texts "A" and "B" produce the message "A; B".
        throw new RuntimeException(StringUtils.join(aErrors, "; "));
      }
    }
    return aResponseDTO;
  }

  /** Writes a JSON object built from alternating key/value arguments. */
  protected void returnResponse(PrintWriter aOut, Object... aMore) {
    try {
      JSONStringer aStringer = new JSONStringer();
      aStringer.object();
      if (aMore != null) {
        // Arguments are read as key/value pairs. A null key skips its pair, and a trailing key
        // with no value is ignored. Example: ("a", 1, null, 2, "b") writes {"a":1}.
        for (int i = 0; i < aMore.length; i += 2) {
          if (aMore[i] != null && i + 1 < aMore.length) {
            // Keys must be Strings; any other type fails this cast with a ClassCastException.
            aStringer.key((String) aMore[i]).value(aMore[i + 1]);
          }
        }
      }
      aStringer.endObject();
      aOut.println(aStringer.toString());

    } catch (JSONException aJsonException) {
      throw new RuntimeException(aJsonException);
    }
  }
}
