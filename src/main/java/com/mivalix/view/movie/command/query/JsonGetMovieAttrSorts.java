/*
 * Builds the sort attribute list from the movie session's query sort attributes and prints JSON in
 * the same shape as the filter list: a "matches" array with one object per attribute and a closing
 * "all": true. Unlike the filter output, attribute objects here carry no "search" flag. Each still
 * gets type, attribute name, multi, mask and sort flags, an "ops" object built from its
 * comma-separated operators, and a "sugg" pair.
 */
package com.mivalix.view.movie.command.query;

import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.movie.GetQueryAttributesResponseDTO;
import com.mivalix.remote.dto.movie.QueryAttributeDTO;
import com.mivalix.remote.session.MovieSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("get_movie_attr_sorts")
public class JsonGetMovieAttrSorts extends JsonCommand {

  @Autowired
  private MovieSession mMovieSession;

  public JsonGetMovieAttrSorts() {
  }

  @Override
  public void work(CommandParameters aParams) {
    GetQueryAttributesResponseDTO aDTOs = mMovieSession.getQuerySortAttributes();

    try {
      JSONStringer json = new JSONStringer();
      json.
              object().
              key("matches").array();

      for (QueryAttributeDTO aDTO : aDTOs.getQueryAttributes()) {
        json.
                object();
        json.key("v").value(HtmlUtility.convertNoBr(aDTO.getQueryName()));
        json.key("t").value(aDTO.getType());
        json.key("an").value(aDTO.getAttributeName());
        json.key("multi").value(aDTO.isMultipleValues());
        json.key("mask").value(aDTO.getMask());
        json.key("sort").value(aDTO.isSortable());

        // The key is written first and addOperatorResults supplies its value as a nested object.
        // Writing anything else between them would make JSONStringer throw.
        json.key("ops");
        addOperatorResults(json, aDTO.getOperators());

        json.key("sugg").value(new String[]{"1", HtmlUtility.convertNoBr(aDTO.getQueryName())});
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

  private void addOperatorResults(JSONStringer aJson, String aOperators) throws JSONException {
    String[] aOps = aOperators.split(",");
    aJson.object();
    aJson.key("all").value(true);
    aJson.key("matches").array();
    for (String aOp : aOps) {
      aJson.object(); 
      aJson.key("v").value(HtmlUtility.convertNoBr(aOp)); 
      aJson.key("sugg").value(new String[]{"1", HtmlUtility.convertNoBr(aOp)});
      aJson.endObject();
    }
    aJson.endArray();
    aJson.endObject();
  }
}
