/*
 * Prints a fixed list of values as JSON {"matches":[{"v":...,"sugg":["1",...]},...],"all":true},
 * the same entry form the attribute commands use for operators.
 */
package com.mivalix.view.movie.command.query;

import com.mivalix.common.HtmlUtility;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;

public class JsonOperatorCommand extends JsonCommand {

  protected String[] mValues;

  public JsonOperatorCommand(String[] aValues) {
    // The array is kept as given, not copied, so later changes by the caller show up in the
    // output.
    mValues = aValues;
  }

  public JsonOperatorCommand() {
  }

  protected String[] getValues() {
    return mValues;
  }

  @Override
  public void work(CommandParameters aParams) {
    try {
      JSONStringer json = new JSONStringer();
      json.
              object().
              key("matches").array();

      // Values are read through getValues, so a subclass that overrides it can supply values
      // without setting mValues.
      String[] aValues = getValues();
      for (int i = 0; i < aValues.length; i++) {
        json.object();
        json.key("v").value(HtmlUtility.convertNoBr(aValues[i]));
        json.key("sugg").value(new String[]{"1", HtmlUtility.convertNoBr(aValues[i])});
        json.endObject();
      }

      json.endArray();
      json.
              key("all").value(true).
              endObject();
      aParams.getOut().println(json.toString());
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }
}
