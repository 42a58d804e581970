/*
 * Returns the next batch of movie rows for a search as JSON. It builds a search request from the
 * "p" id, "v" value, "a" type, "s" seed, "o" offset and "r" reverse flag. HomePage.outputListRows
 * renders the response's rows to HTML in an in-memory writer, and that markup is sent under "src"
 * with the response label under "title".
 */
package com.mivalix.view.movie.command;

import com.mivalix.remote.dto.movie.MovieSearchRequestDTO;
import com.mivalix.remote.dto.movie.MovieSearchResponseDTO;
import com.mivalix.remote.dto.movie.SearchType;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.HomePage;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component("add_more_movies")
public class JsonAddMore extends JsonCommand
{
   @Override
   public void work(CommandParameters aParams)
   {
      Long aSearchId = aParams.getLong("p");
      String aSearchValue = aParams.getString("v");
      SearchType aSearchType = SearchType.fromString(aParams.getString("a")); 
      Integer aRandomSeed = aParams.getInteger("s");
      Integer aOffset = aParams.getInteger("o");
      boolean aReverseSort = aParams.getBoolean("r");
      
      MovieSearchRequestDTO aRequestDTO = new MovieSearchRequestDTO();
      aRequestDTO.setSearchId(aSearchId);
      aRequestDTO.setSearchValue(aSearchValue);
      aRequestDTO.setRandomSeed(aRandomSeed);
      aRequestDTO.setOffset(aOffset);
      aRequestDTO.setSearchType(aSearchType);
      aRequestDTO.setReverseSort(aReverseSort);

      MovieSearchResponseDTO aResponseDTO = mSearchSession.movieSearch(aRequestDTO); 

      StringWriter aStringWriter = new StringWriter();
      // Rows are rendered into a string buffer rather than the response stream, so the whole HTML
      // fragment can be embedded as one JSON string; the true argument turns on flushing for
      // println.
      PrintWriter aOut = new PrintWriter(aStringWriter, true);
      
      HomePage.outputListRows(
         aResponseDTO, 
         aResponseDTO.getContentAreaBackgroundColor(),
         aOut, 
         mInstanceData.getUser().getUserSettings().isShowPercentCompleteProgressBar());     
      
      try
      {
         JSONStringer aStringer = new JSONStringer();
         aStringer.object();
         aStringer.key("src").value(aStringWriter.getBuffer().toString());
         aStringer.key("title").value(aResponseDTO.getLabel());
         aStringer.endObject();
         
         aParams.getOut().println(aStringer.toString());  
      } catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }
}
