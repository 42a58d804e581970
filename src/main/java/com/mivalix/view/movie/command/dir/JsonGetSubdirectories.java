/*
 * Lists the directories under a requested path and prints them as JSON {"srcpath": ..., "paths":
 * [...]}. The "comp" flag switches from a plain directory listing to the top-level network
 * directories of a computer.
 */
package com.mivalix.view.movie.command.dir;

import com.mivalix.common.FileUtility;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("get_sub_dirs")
public class JsonGetSubdirectories extends JsonCommand {

  public JsonGetSubdirectories() {
  }

  @Override
  public void work(CommandParameters aParams) {
    
    // stripToNull trims the parameter and turns a blank or missing value into null. That skips
    // both lookups and yields an empty paths list.
    String aPath = StringUtils.stripToNull(aParams.getString("path"));
    List<String> aPaths = null;
    if (aPath != null) {
      boolean aIsComputer = aParams.getBoolean("comp");
      
      if (aIsComputer) {
        // computer names need the UNC prefix
        if (!aPath.startsWith("\\\\")) {
          // For example, server becomes \\server, while \\server is left as it is.
          aPath = "\\\\" + aPath;
        }
        aPaths = FileUtility.getTopLevelNetworkDirectories(aPath, false);
      } else {
        aPaths = FileUtility.getDirectories(aPath, false);
      }
    } else {
      aPaths = Collections.emptyList();
    }
    
    try {
      JSONStringer json = new JSONStringer();
      json.object();
      // This is written after any prefix was added, so the client sees the path that was actually
      // listed. It is JSON null when the path was blank.
      json.key("srcpath").value(aPath);
      json.key("paths").array();
      for (String aP : aPaths)
      {
        json.value(aP);
      }
      json.endArray();
      json.endObject();
      aParams.getOut().println(json.toString());
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

}
