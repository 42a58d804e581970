/*
 * Subscribes the session named by "psid" to the subject in "s", which also runs any callbacks
 * registered for that subject.
 */
package com.mivalix.view.pubsub;

import com.mivalix.common.InstanceData;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.command.JsonCommand;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("subscribe")
public class JsonSubscribe extends JsonCommand
{
    @Autowired
    private PubSubManager mPubSubManager;
    @Autowired
    private InstanceData mInstanceData;
    
	public JsonSubscribe()
	{
		super();
	}

	@Override
	public void work(CommandParameters aParams)
	{
		String aId = aParams.getString("psid");
		String aSubject = aParams.getString("s");
		// A request without "s" does nothing, and the session id is passed on as given.
		if (aSubject != null)
			mPubSubManager.subscribe(aId, aSubject);
	}
}
