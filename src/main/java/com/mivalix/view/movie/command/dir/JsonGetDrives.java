/*
 * Answers a command by fetching the top-level drive list from FileUtility and printing it as one
 * JSON object whose "paths" array holds each drive string in list order.
 */
package com.mivalix.view.movie.command.dir;

import com.mivalix.common.FileUtility;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("get_drives")
public class JsonGetDrives extends JsonCommand {

  public JsonGetDrives() {
  }
  
  @Override
  public void work(CommandParameters aParams) {
    List<String> aDrives = FileUtility.getTopLevelComputerDrives();
    
    try {
      JSONStringer json = new JSONStringer();
      json.object();
      json.key("paths").array();
      for (String aDrive : aDrives)
      {
        json.value(aDrive);
      }
      json.endArray();
      json.endObject();
      aParams.getOut().println(json.toString());
    } catch (JSONException e) {
      // JSONStringer reports misuse, such as unbalanced object and array calls, as a checked
      // JSONException. It is rethrown unchecked because this work override declares no checked
      // exceptions.
      throw new RuntimeException(e);
    }
  }
  
}
