/*
 * Looks up one feedback record by the "fbid" request parameter and writes it as a JSON object
 * holding the id, the formatted time and an HTML message built from the record's lines. A missing
 * parameter or an unknown id writes nothing to the response and only leaves a debug log entry.
 * work reads and validates the parameter, fetches the record from FeedbackManager, and then calls
 * createMessage to build the "fb" value.
 */
package com.mivalix.view.movie.command;

import com.mivalix.common.DateUtility;
import com.mivalix.common.feedback.Feedback;
import com.mivalix.common.feedback.FeedbackManager;
import com.mivalix.view.movie.CommandParameters;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONStringer;
import org.springframework.stereotype.Component;

@Component(value = "ACGetFeedback")
public class JsonGetFeedback extends JsonCommand {

	private Logger mLogger = Logger.getLogger(this.getClass());

	@Override
	public void work(CommandParameters aParams) {

		mLogger.debug("Get feedback called " + aParams.getRequest().getParameter("uq"));

		// Validate
		String aFeedbackId = aParams.getRequest().getParameter("fbid");
		// Without an fbid the response body stays empty; the caller gets no JSON and no error.
		if (aFeedbackId == null) {
			mLogger.debug("Get feedback called by no fbid");
			return;
		}
		mLogger.debug("Get feedback for fbid=" + aFeedbackId);

		Feedback aFeedback = FeedbackManager.getFeedback(aFeedbackId);
		// An unknown id also ends with an empty body, not an error object.
		if (aFeedback == null) {
			mLogger.debug("No Feedback found for fbid=" + aFeedbackId);
			return;
		}

		JSONStringer json = new JSONStringer();
		try {
			json.object();
			json.key("fbid").value(aFeedbackId);
			json.key("time").value(DateUtility.formatDateAndTime(aFeedback.getTime()));
			// createMessage returns a String typed as Object, so JSONStringer emits it as a quoted
			// JSON string containing HTML tags.
			json.key("fb").value(createMessage(aFeedback));
			json.endObject();

			mLogger.debug("Feedback fbid=" + aFeedbackId + " fb=" + json.toString());

			// The JSON text is printed only after endObject succeeds, so a JSONException leaves
			// nothing half-written in the output.
			aParams.getOut().print(json.toString());
		}
		catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Each deeper line is added only if every line above it exists, and each level gets two more
	 * &nbsp; of indent. A null L2 stops the output there even when L3 or L4 is set.
	 */
	private Object createMessage(Feedback aFeedback) {

		StringBuilder sb = new StringBuilder("<nobr>");
		sb.append(aFeedback.getL1());
		sb.append("</nobr>");

		if (aFeedback.getL2() != null) {
			sb.append("<br><nobr>&nbsp;&nbsp;");
			sb.append(aFeedback.getL2());
			sb.append("</nobr>");

			if (aFeedback.getL3() != null) {
				sb.append("<br><nobr>&nbsp;&nbsp;&nbsp;&nbsp;");
				sb.append(aFeedback.getL3());
				sb.append("</nobr>");

				if (aFeedback.getL4() != null) {
					sb.append("<br><nobr>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
					sb.append(aFeedback.getL4());
					sb.append("</nobr>");
				}
			}
		}

		return sb.toString();
	}
}
