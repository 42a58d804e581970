/*
 * Returns recent percent-complete values for the current user's viewing history, but only for
 * users who show the progress bar; other users get no output. It asks the view-history repository
 * for changes since the start of a look-back window. The result is printed as JSON together with
 * the run time and the window length.
 */
package com.mivalix.view.movie.play;

import com.mivalix.common.DateUtility;
import com.mivalix.domain.movie.ViewHistory;
import com.mivalix.domain.movie.ViewHistoryRepository;
import com.mivalix.domain.setting.User;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("get_play_histoy_updates")
public class JsonGetPlayHistoryUpdates
    extends JsonCommand
{
    @Autowired
    private ViewHistoryRepository mViewHistoryRepository;

    @Override
    public void work(final CommandParameters params)
    {
        User aUser = mInstanceData.getUser();
        
        // Only need to pull the percent completes of movies the user has marked
        // to show on the screen...
        if(aUser.getUserSettings().isShowPercentCompleteProgressBar())
        {
    		Integer aMinutes = params.getInteger("m");
    		
    		if(aMinutes == null)
            {
    			// Default to 15 minutes
                aMinutes = 15;
            }
    		
            // The window start is a clone moved back by the minutes, so aNow keeps the time
            // reported as runat; with m=15 at 10:30 the query covers changes from 10:15 on.
            Calendar aNow = Calendar.getInstance();
            Calendar aDate = (Calendar)aNow.clone();
            aDate.add(Calendar.MINUTE, -aMinutes);
            
            List<ViewHistory> aViewHistories =
                mViewHistoryRepository.findChangesThatOccurredOnOrAfter(
                    aUser,
                    aDate);
            
            try
            {
                JSONStringer aJson = new JSONStringer();
                aJson.object();
                aJson.key("runat").value(DateUtility.formatDateAndTime(aNow));
                // Echoes the window actually used, including the 15-minute default.
                aJson.key("minutes").value(aMinutes);
    
                aJson.key("items").array();
    
                for(ViewHistory aViewHistory : aViewHistories)
                {
                    aJson.object();
                    aJson.key("mid").value(aViewHistory.getMovie().getId());
    
                    // eid appears only for episode history; movie entries carry just mid and pc.
                    if(aViewHistory.getEpisode() != null)
                    {
                        aJson.key("eid").value(aViewHistory.getEpisode().getId());
                    }
    
                    aJson.key("pc").value(aViewHistory.getPercentComplete());
                    aJson.endObject();
                }
                
                aJson.endArray();
                aJson.endObject();
    
                params.getOut().println(aJson.toString());
            }
            catch(JSONException aException)
            {
                throw new RuntimeException(aException);
            }
        }
    }
}
