/*
 * Dispatches page requests. Each GET or POST waits for the web server, registers the feedback id,
 * ensures a session, stores session, user agent and user in InstanceData, then looks up the
 * Command bean named by the action parameter. It runs that command, or AccessDeniedView when
 * isAllowed refuses. GET falls back to home, or login when no user is known, while POST uses the
 * action as given. The feedback registration is cleared in finally on both paths.
 */
package com.mivalix.view.movie;

import com.mivalix.common.HtmlUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.ObjectFactory;
import com.mivalix.common.ProtectionManager;
import com.mivalix.common.feedback.FeedbackManager;
import com.mivalix.init.Webserver;
import com.mivalix.view.Command;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.util.StopWatch;

public class MovieServlet extends HttpServlet {

	private static final long serialVersionUID = -3506109753735373971L;

	private Logger mLogger = Logger.getLogger(getClass());

	private InstanceData getInstanceData() {
		return ObjectFactory.lookup(InstanceData.class);
	}

	@Override
	protected void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException {

		Webserver.ready();

		FeedbackManager.registerOperation(aRequest.getParameter("fbid"));
		try {

			// Ensure a session exists
			aRequest.getSession();

			// The stopwatch is only created when info logging is on; the stop and log below are
			// guarded by the same check.
			StopWatch aStopWatch = null;
			if (mLogger.isInfoEnabled()) {
				aStopWatch = new StopWatch();
				aStopWatch.start();
			}

			mLogger.debug("doGet: " + StringUtils.stripToNull(aRequest.getParameter("uq")));

			/*
			 * Retrieve action and build command to execute
			 */
			
			String aAction = StringUtils.stripToNull(aRequest.getParameter("action"));
			// A missing action means home, and login also becomes home when protection is off, so
			// action=login without protection shows home.
			if (aAction == null || (!ProtectionManager.isEnabled() && aAction.equals("login"))) {
				aAction = "home";
			}
			
			// This must run before the next check, which reads the user name set here.
			updateInstanceData(aRequest);
			// With protection on, the home page for no known user shows the sign-in form.
			if (aAction.equals("home") && getInstanceData().getUsername() == null) {
				aAction = "login";
			}

			CommandParameters aParams = new CommandParameters(aRequest, aResponse);
			// The action string is used directly as a bean name, and the bean must be a Command.
			Command aCmd = (Command) ObjectFactory.lookup(aAction);

			// Headers are added before the command writes any body, since they cannot change once
			// output is committed.
			HtmlUtility.addNoCacheHeader(aRequest, aResponse);

			if (aCmd.isAllowed(aParams)) {
				aCmd.execute(aParams);
			}
			else {
				AccessDeniedView aDenied = ObjectFactory.lookup(AccessDeniedView.class);
				aDenied.execute(aParams);
			}

			if (mLogger.isInfoEnabled()) {
				aStopWatch.stop();

				mLogger.info(aRequest.getRequestURI() + "?" + aRequest.getQueryString() + " took " + aStopWatch.getTotalTimeMillis() + "ms");
			}
		}
		catch (Throwable t) {
			// Any Throwable, including errors, is logged and then rethrown wrapped in a
			// RuntimeException.
			mLogger.error("Unexpected error occurred", t);
			throw new RuntimeException(t);
		}
		finally {
			FeedbackManager.clean();
		}
	}

	/**
	 * The session id comes from the cookie, not the servlet session, and the acting user is
	 * resolved from that same id.
	 */
	private void updateInstanceData(HttpServletRequest aRequest) {
		getInstanceData().setSessionId(getSessionId(aRequest));
		getInstanceData().setSource(aRequest.getHeader("user-agent"));
		getInstanceData().setUserName(ProtectionManager.getActingUser(getSessionId(aRequest)));
		getInstanceData().setHostname(aRequest.getRemoteHost());		
	}

	@Override
	protected void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException {
		Webserver.ready();
		FeedbackManager.registerOperation(aRequest.getParameter("fbid"));
		try {
			aRequest.getSession();
			updateInstanceData(aRequest);
			HtmlUtility.addNoCacheHeader(aRequest, aResponse);

			// Unlike doGet, no default action or login switch applies; the action must name a
			// Command bean.
			String aAction = StringUtils.stripToNull(aRequest.getParameter("action"));

			CommandParameters aParams = new CommandParameters(aRequest, aResponse);
			Command aCmd = (Command) ObjectFactory.lookup(aAction);
			if (aCmd.isAllowed(aParams)) {
				aCmd.execute(aParams);
			}
			else {
				AccessDeniedView aDenied = ObjectFactory.lookup(AccessDeniedView.class);
				aDenied.execute(aParams);
			}
		}
		finally {
			FeedbackManager.clean();
		}
	}

	/**
	 * Returns the value of the first cookie named cwsessionid, or null when there are no cookies
	 * or none with that name.
	 */
	public static String getSessionId(HttpServletRequest aRequest) {
		Cookie[] aCookies = aRequest.getCookies();
		if (aCookies == null) {
			return null;
		}
		for (Cookie aCookie : aCookies) {
			if (aCookie.getName().equals("cwsessionid")) {
				return aCookie.getValue();
			}
		}
		return null;
	}

}
