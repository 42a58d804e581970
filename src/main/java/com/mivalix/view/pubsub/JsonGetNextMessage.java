/*
 * Long-poll command that reads the pub/sub session id and an optional wait in milliseconds. It
 * takes the caller's source from its User-Agent header and writes the next batch of queued
 * messages as one JSON line.
 */
package com.mivalix.view.pubsub;

import com.mivalix.common.InstanceData;
import com.mivalix.domain.SessionData;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("getnextmsg")
public class JsonGetNextMessage extends JsonCommand
{
    @Autowired
    private PubSubManager mPubSubManager;
    @Autowired
    private InstanceData mInstanceData;
    
	public JsonGetNextMessage()
	{
		super();
	}

	@Override
	public void work(CommandParameters aParams)
	{
		String aId = aParams.getString("psid");
		Integer aWait = aParams.getInteger("w");
		// A missing wait becomes 0, and the manager then waits on its lock without a time limit.
		if (aWait == null)
		    aWait = 0;
		
        SessionData.SourceType aSource = SessionData.SourceType.toSourceType(aParams.getRequest().getHeader("user-agent"));
		String aJsonObj = mPubSubManager.getNextMessage(aId, mInstanceData.getUsername(), aSource, aWait.intValue());
		// When the poll ends with nothing queued, this command writes nothing.
		if (aJsonObj != null)
		{
			aParams.getOut().println(aJsonObj);
		}
	}
}
