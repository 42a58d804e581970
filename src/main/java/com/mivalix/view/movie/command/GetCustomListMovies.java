/*
 * Serves one page of a custom movie list as JSON. The "json_cl" parameter holds the list
 * definition under the keys "movies", "filters", "sorts" and "special_sort". The converter methods
 * turn it into a request that also carries the "ct" limit and the "offset", and the search session
 * runs that request. Each returned movie is written under "matches" as an id and a full title,
 * with "all" taken from the response's complete flag. Filter and sort entries that lack a required
 * key, or hold null there, are dropped rather than rejected.
 */
package com.mivalix.view.movie.command;

import com.mivalix.domain.movie.Movie;
import com.mivalix.remote.dto.search.CustomListFilterDTO;
import com.mivalix.remote.dto.search.CustomListMovieDTO;
import com.mivalix.remote.dto.search.CustomListMoviesRequestDTO;
import com.mivalix.remote.dto.search.CustomListMoviesResponseDTO;
import com.mivalix.remote.dto.search.CustomListSortDTO;
import com.mivalix.remote.session.SearchSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.PostCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("get_ml_results")
public class GetCustomListMovies extends PostCommand
{  
   @Autowired
   private SearchSession mSearchSession;
   
   @Override
   public final void execute(CommandParameters aParams)
   {
      aParams.getResponse().setContentType("application/json");
      
      work(aParams);
      
      aParams.getOut().close();
   }
   
   private void work(CommandParameters aParams)
   {
      try
      {
         JSONObject aJsonObj = aParams.getJson("json_cl");
         Integer aOffset = aParams.getInteger("offset");
         Integer aMaxResults = aParams.getInteger("ct");
         CustomListMoviesRequestDTO aRequestDTO = convertToCustomListMoviesRequestDTO(aJsonObj, aMaxResults, aOffset);
         CustomListMoviesResponseDTO aResponseDTO = ok(mSearchSession.customListMovies(aRequestDTO));
         
         JSONStringer aStringer = new JSONStringer();
         aStringer.object().key("matches").array();
         
         // An empty result list gives "matches":[].
         for (CustomListMovieDTO aMovieDTO : aResponseDTO.getCustomListMovieDTOs())
         {
            aStringer.object();
            aStringer.key("id").value(aMovieDTO.getMovieId());
            // Title and year are merged by Movie.toFullTitle into the single "t" value.
            aStringer.key("t").value(Movie.toFullTitle(aMovieDTO.getTitle(), aMovieDTO.getYear()));
            aStringer.endObject();
         }         
         aStringer.endArray();
         aStringer.key("all").value(aResponseDTO.isComplete()).endObject();    
         aParams.getOut().print(aStringer.toString());
         
      } catch(JSONException e) {
         throw new RuntimeException(e);
      }
   }
   
   private CustomListMoviesRequestDTO convertToCustomListMoviesRequestDTO(JSONObject aJson, Integer aMaxResults, Integer aOffset) 
   { 
      try
      {
         CustomListMoviesRequestDTO aRequestDTO = new CustomListMoviesRequestDTO();
         aRequestDTO.setMaxResults(aMaxResults);
         aRequestDTO.setOffset(aOffset);
         // In org.json, getJSONArray and getBoolean throw JSONException when a key is absent or
         // has the wrong type, so all four keys are required in "json_cl"; the catch rethrows that
         // exception unchecked.
         aRequestDTO.setIndividualMovieIds(convertToMovieIds(aJson.getJSONArray("movies")));
         aRequestDTO.setFilterDTOs(convertToFilterDTOs(aJson.getJSONArray("filters")));
         aRequestDTO.setSortDTOs(convertToSortDTOs(aJson.getJSONArray("sorts")));
         // "special_sort" only switches random ordering on or off; it names no attribute.
         aRequestDTO.setRandomSort(aJson.getBoolean("special_sort"));
         return aRequestDTO;
         
      } catch(JSONException e) {
         throw new RuntimeException(e);
      }
   }
   
   private CustomListSortDTO[] convertToSortDTOs(JSONArray aJsonArray)
   {
      List<CustomListSortDTO> aDTOs = new ArrayList<CustomListSortDTO>();
      
      try
      {
         for (int i = 0; i < aJsonArray.length(); i++)
         {
            JSONObject obj = aJsonArray.getJSONObject(i);
            // An entry needs both "an" and "order" present and non-null: {"an":"year"} alone is
            // skipped, while {"an":"year","order":true} becomes an ascending sort on year.
            if (obj.has("an") && !obj.isNull("an") && obj.has("order") && !obj.isNull("order"))
            {
               aDTOs.add(convertToCustomListSortDTO(obj.getString("an"), obj.getBoolean("order")));
               
            }
         }
      } catch(JSONException e) {
         throw new RuntimeException(e);
      }
      
      // Kept entries stay in the order they had in the JSON array.
      return aDTOs.toArray(new CustomListSortDTO[aDTOs.size()]);
   }
   
   private CustomListFilterDTO[] convertToFilterDTOs(JSONArray aJsonArray)
   {
      List<CustomListFilterDTO> aDTOs = new ArrayList<CustomListFilterDTO>();
      
      try
      {
         for (int i = 0; i < aJsonArray.length(); i++)
         {
            JSONObject obj = aJsonArray.getJSONObject(i);
            // All three keys "an", "op" and "val" must be present and non-null, otherwise the
            // entry is skipped without an error.
            if (obj.has("an") && !obj.isNull("an") && obj.has("op") && !obj.isNull("op") && obj.has("val") && !obj.isNull("val"))
            {
               aDTOs.add(convertToCustomListFilterDTO(obj.getString("an"), obj.getString("op"), obj.getString("val")));
            }
         }
      } catch(JSONException e) {
         throw new RuntimeException(e);
      }
      
      return aDTOs.toArray(new CustomListFilterDTO[aDTOs.size()]);
   }
 
   private CustomListSortDTO convertToCustomListSortDTO(String aAttributeName, Boolean aAsc)
   {
      CustomListSortDTO aDTO = new CustomListSortDTO();
      aDTO.setAttributeName(aAttributeName);
      aDTO.setAscending(aAsc);
      return aDTO;
   }
   
   private CustomListFilterDTO convertToCustomListFilterDTO(String aAttributeName, String aOperator, String aValues)
   {
      CustomListFilterDTO aDTO = new CustomListFilterDTO();
      aDTO.setAttributeName(aAttributeName);
      aDTO.setOperator(aOperator);
      aDTO.setValue(aValues);
      return aDTO;
   }
}
