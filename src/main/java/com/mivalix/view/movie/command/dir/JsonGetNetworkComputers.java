/*
 * Answers a command by printing the computer names returned by NetworkUtility as one JSON object.
 * It reuses the "paths" key of the drive list, so both outputs share the form {"paths": [...]}.
 */
package com.mivalix.view.movie.command.dir;

import com.mivalix.common.NetworkUtility;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("get_network_comp")
public class JsonGetNetworkComputers extends JsonCommand {

  public JsonGetNetworkComputers() {
  }
  
  @Override
  public void work(CommandParameters aParams) {
    List<String> aComputers = NetworkUtility.getConnectedComputers();
    
    try {
      JSONStringer json = new JSONStringer();
      json.object();
      // Names go out in the order the utility returns them, and an empty list still yields
      // {"paths":[]}.
      json.key("paths").array();
      for (String aComputer : aComputers)
      {
        json.value(aComputer);
      }
      json.endArray();
      json.endObject();
      aParams.getOut().println(json.toString());
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

}
