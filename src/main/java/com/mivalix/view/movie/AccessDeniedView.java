/*
 * Writes a fixed HTML page saying the page is unavailable; MovieServlet runs this view in place of
 * any command whose isAllowed check refuses the request.
 */
package com.mivalix.view.movie;

import com.mivalix.view.Command;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class AccessDeniedView extends Command {

    @Override
    public void execute(CommandParameters aParams) {
        HttpServletResponse aResponse = aParams.getResponse();
        PrintWriter aOut = aParams.getOut();
        
        aResponse.setContentType("text/html;charset=UTF-8");
        aOut.println("<!DOCTYPE HTML>");
        aOut.println("<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"en\">\n");
        aOut.println("<head></head>");
        aOut.print("<body><p>Sorry.  This page is not available to you.</p></body></html>");
        // Closing the writer ends the response body, so nothing can be written after this view
        // runs.
        aOut.close();
    }

}
