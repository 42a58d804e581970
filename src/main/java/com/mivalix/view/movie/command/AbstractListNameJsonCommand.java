/*
 * Answers an autocomplete request for values of one attribute. It builds a search request from the
 * attribute name fixed by a subclass, or else the "an" parameter, together with the "ct" limit and
 * the stripped "nm" text. It runs the request through the inherited search session and prints a
 * JSON object. That object holds a "matches" array with one entry per returned name, and an "all"
 * flag copied from the response's complete-results marker.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.HtmlUtility;
import com.mivalix.remote.dto.search.AutocompleteAttributeValueSearchRequestDTO;
import com.mivalix.remote.dto.search.AutocompleteAttributeValueSearchResponseDTO;
import com.mivalix.view.movie.CommandParameters;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONStringer;

public abstract class AbstractListNameJsonCommand extends JsonCommand 
{
   /**
    * When a subclass sets this, it takes precedence over any "an" request parameter; when it is
    * left null, the client's "an" value chooses the attribute.
    */
   protected String mAttributeName;

   @Override
   public void work(CommandParameters aParams)
   {
      AutocompleteAttributeValueSearchRequestDTO aRequestDTO = new AutocompleteAttributeValueSearchRequestDTO();
      if (mAttributeName != null)
      {
         aRequestDTO.setAttributeName(mAttributeName);
      } else {
         aRequestDTO.setAttributeName(aParams.getRequest().getParameter("an"));
      }
      aRequestDTO.setMaxResults(aParams.getInteger("ct"));
      // stripToEmpty turns a missing or blank "nm" into an empty string, so the name sent in the
      // request is never null.
      aRequestDTO.setName(StringUtils.stripToEmpty(aParams.getString("nm")));
 
      AutocompleteAttributeValueSearchResponseDTO aResponseDTO = ok(mSearchSession.autocompleteAttributeValueSearch(aRequestDTO));
      
      try
      {
         JSONStringer aStringer = new JSONStringer();
         aStringer.object().key("matches").array();
         String[] aNames = aResponseDTO.getNames();
         // A null names array still produces valid output with an empty "matches" list.
         if (aNames != null)
         {
            for (int i = 0; i < aNames.length; i++)
            {
               aStringer.object();
               aStringer.key("v").value(HtmlUtility.convertNoBr(aNames[i]));
               // Each entry carries the converted name twice: if conversion gives X, the entry is
               // {"v":X,"sugg":["1",X]}.
               aStringer.key("sugg").value(new String[] { "1", HtmlUtility.convertNoBr(aNames[i]) });
               aStringer.endObject();
            }
         }
         aStringer.endArray();
         aStringer.key("all").value(aResponseDTO.isCompleteResults()).endObject();  
         aParams.getOut().println(aStringer.toString());
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }
}
