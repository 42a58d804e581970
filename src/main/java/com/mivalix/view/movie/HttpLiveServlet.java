/*
 * Serves HTTP Live Streaming files for a session, holding each segment back until the stream
 * manager's current StreamState reports it ready. The request path gives the session id and file
 * name. Subtitle files are served at once. A segment request first records its index as the
 * client's latest, then waits, and is written only if no later request has replaced that index
 * meanwhile. A missing stream or an abandoned wait ends the request with an exception instead of a
 * response.
 */
package com.mivalix.view.movie;

import Acme.Serve.FileServlet;

import com.mivalix.common.InstanceData;
import com.mivalix.common.ObjectFactory;
import com.mivalix.common.ProtectionManager;
import com.mivalix.view.movie.stream.HttpLiveStreamManager;
import com.mivalix.view.movie.stream.StreamState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * HLS servlet.  Handles the serving of files to the client.  
 */
public class HttpLiveServlet extends FileServlet {

    private static final long serialVersionUID = -3133704134232796389L;
    
    private HttpLiveStreamManager mHttpLiveStreamManager;
    private Logger mLogger = Logger.getLogger(HttpLiveServlet.class);
    
    
    
    @Override
    public void service(HttpServletRequest aReq, HttpServletResponse aRes) throws ServletException, IOException {

        long aStart = System.currentTimeMillis();
        
        String aFilePath = aReq.getPathInfo();
        HttpLiveStreamManager.debug("CLIENT REQUEST FILE: " + aFilePath);
        
        // For /_data_/httplive/abc/seg-00012.ts the session id is "abc", the text between the
        // prefix with its slash and the last slash; idx then yields the file name "seg-00012.ts".
        String aSessionId = aFilePath.substring("/_data_/httplive".length()+1, aFilePath.lastIndexOf('/'));
        int idx = aFilePath.lastIndexOf('/');
        
        String aFilename = aFilePath.substring(idx+1);
        
        
        // capture instance data
        updateInstanceData(aReq, aSessionId);
        
        // vtt files are served directly
        if (aFilePath.endsWith("vtt")) {
            super.service(aReq, aRes);
            return;
        }
        
        
        // A null state means no active stream, and the request is cancelled.
        StreamState aStreamState = getHttpLiveStreamManager().getStreamState(false);
        if (aStreamState != null) {
            
            
            // The index is stored before waiting, so a newer request from the same client
            // overwrites it while this one still waits.
            int aSegmentIndex = extractSegmentIndex(aFilename);
            
            // update the record of what the latest segment index the client has asked for
            aStreamState.setLastClientRequestIndex(aSegmentIndex);
            
            // wait for the file to become available
            if (aStreamState.waitForFile(aFilename, this) == false) {
                // A false result from waitForFile means the file will not be served; throwing ends
                // the request without a body.
                HttpLiveStreamManager.debug("**ABORT WRITE TO CLIENT: " + aFilePath);
                throw new RuntimeException("abort");
            }
            
            mLogger.debug("Serving file " + aFilePath + " took " + (System.currentTimeMillis()-aStart) + "ms");
            
            // ensure that this thread has not become stale
            if (aSegmentIndex == aStreamState.getLastClientRequestIndex()) {
                
                // Example: the client seeks from segment 12 to 40 while 12 waits; request 40 sets
                // the latest index to 40, so request 12 sees a mismatch and aborts instead of
                // sending stale data.
                HttpLiveStreamManager.debug("**WRITE TO CLIENT: " + aFilePath);
                super.service(aReq, aRes);
            }
            else {
                HttpLiveStreamManager.debug("**ABORT WRITE TO CLIENT: " + aFilePath);
                throw new RuntimeException("abort");
            }
            
        }
        else {
            // No stream state at all gives a "cancel" exception rather than an error status.
            HttpLiveStreamManager.debug("**ABORT STREAM CANCELLED: " + aFilePath);
            throw new RuntimeException("cancel");
        }
 
    }

    private InstanceData getInstanceData() {
        return ObjectFactory.lookup(InstanceData.class);
    }
    

    /**
     * Runs before the vtt shortcut, so session id, user agent and acting user are recorded for
     * every file request.
     */
    private void updateInstanceData(HttpServletRequest aRequest, String aSessionId) {
        getInstanceData().setSessionId(aSessionId);
        getInstanceData().setSource(aRequest.getHeader("user-agent"));
        getInstanceData().setUserName(ProtectionManager.getActingUser(aSessionId));
        
    }
    

    /**
     * Reads exactly five digits after the first '-', so "seg-00012.ts" gives 12. With no '-',
     * reading starts at position 0, and fewer than five characters after it make substring throw.
     */
    public int extractSegmentIndex(String aFilename) {
        int aStartIndex = aFilename.indexOf('-') + 1;
        return Integer.parseInt(aFilename.substring(aStartIndex, aStartIndex+5));
    }

    /**
     * The manager is looked up once and cached in the field for later requests.
     */
    public HttpLiveStreamManager getHttpLiveStreamManager() {
        if (mHttpLiveStreamManager == null) {
            mHttpLiveStreamManager = ObjectFactory.lookup(HttpLiveStreamManager.class);
        }
        return mHttpLiveStreamManager;
    }
    

}
