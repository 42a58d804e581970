/*
 * Runs one external transcoding process for a stream and reads its standard output, turning each
 * "Wrote segment N" line into a created segment in the shared StreamState. run() builds the
 * command from the state and sends stderr to a log file. It then reads lines until the output
 * ends, shutdown() clears the state, or playback stops advancing. While the newest written segment
 * is more than the transcode limit ahead of the playing one, it stops reading further output.
 * Other threads use shutdown(), killProcess(), isAlive() and getLastSavedSegment() to control and
 * watch it.
 */
package com.mivalix.view.movie.stream;

import static com.mivalix.view.movie.stream.HttpLiveStreamManager.debug;

import com.mivalix.common.MediaUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

class StreamThread implements Runnable {
    
    /**
     * Prefix of the output lines that report a finished segment; the rest of such a line must
     * parse as an int index.
     */
    private static final String WROTE_SEGMENT = "Wrote segment ";
    
    class CancelException extends RuntimeException {

        private static final long serialVersionUID = -9047101155303476247L;

        CancelException(String aError) {
            super(aError);
        }
    }
    

    /**
     * Volatile because shutdown() clears it from another thread; run() re-reads it for each line
     * and each wait step, and null ends reading.
     */
    private volatile StreamState   mStreamState;
    
    private int                    mStartSegmentIdx;
    
    private Integer                mLastSavedSegment;
    
    private File                   mErrorLog;
    
    /**
     * Set once the process starts and cleared by killProcess(); volatile so other threads see the
     * current process.
     */
    private volatile Process       mProcess;
            
    private Logger                 mLogger = Logger.getLogger(StreamThread.class);
    
    
    StreamThread(StreamState aStreamState, int aStartSegment) {
        
        mStreamState = aStreamState;
        mStartSegmentIdx = aStartSegment;
    }
    
    
    /**
     * Only clears the state reference; run() notices on its next check and leaves its loops, then
     * kills the process in its finally block.
     */
    void shutdown() {

        mStreamState = null;
    }
    
    
    /**
     * Synchronized so run()'s finally block and an outside caller cannot both destroy the process;
     * a second call finds mProcess null and does nothing.
     */
    synchronized void killProcess() {
        
        if(mProcess != null) {
            
            debug("DESTROY PROCESS");
            mProcess.destroyForcibly();
            mProcess = null;
        }
    }
    
    public void run() {

        // aLimit is how many segments the transcoder may run ahead of the playing segment; aSleep
        // makes each wait step one segment long, e.g. 10-second segments give 10000 ms.
        int     aLimit           = mStreamState.getSegmentTranscodeLimit();
        int     aDuration        = mStreamState.getSegmentDuration();
        int     aSleep           = aDuration * 1000; // In milliseconds
        String  aAudioTrack      = mStreamState.getAudioTrack().toSpecifier();
        String  aTranscodeOption = "none";
        String  aSource          = "iPad";
        String  aWorkingDirectory;
      
        // With exactly two audio tracks the specifier becomes "any"; the keep-original branch
        // below changes only the source and transcode options.
        if(mStreamState.getAudioTracks().size() == 2) {
            
            aAudioTrack = "any";
        }
        
        if(mStreamState.isKeepOriginalTracksIfPossible()) {
            
            aSource = "iPad3";
            aTranscodeOption = "both";
        }
                    
        
        aWorkingDirectory = mStreamState.getWorkingPhysicalDirectory();
        
        ProcessBuilder b = new ProcessBuilder(MediaUtility.CW_HLS_BINARY,
                                           "transcode",
                                           aSource,
                                           mStreamState.getMediaPhysicalPath(),
                                           "V",
                                           mStreamState.getQuality().toString(),
                                           String.valueOf(aDuration),
                                           String.valueOf(mStartSegmentIdx),
                                           aAudioTrack,
                                           "nil",
                                           mStreamState.getAudioGain().toString(),
                                           "no",
                                           "Auto",
                                           "default",
                                           "0",
                                           "8",
                                           aTranscodeOption);
      
        // The builder's hash code tags both this line and the log file name, linking a command to
        // its stderr log.
        debug("COMMAND IS " + b.hashCode() + ": " + StringUtils.join(b.command().iterator(), " "));
        
        // Set the working directory to the output directory
        b.directory(new File(aWorkingDirectory));
        
        // Write error to logfile
        mErrorLog = new File(aWorkingDirectory + File.separator + "rip." + b.hashCode() + ".log");
        // With stderr going to a file, only stdout has to be drained here, so the process cannot
        // stall on a full error pipe.
        b.redirectError(ProcessBuilder.Redirect.to(mErrorLog));
        
        debug("Working Directory: " + aWorkingDirectory);
        
        BufferedReader aInput = null;
        
        try {
            
            Process aProcess = b.start();
            mProcess = aProcess;
            
            aInput = new BufferedReader(new InputStreamReader(aProcess.getInputStream()));
            
            String aLine  = null;
            
            boolean aExit = false;
            // Each pass handles one line; aExit, set by the timeout or an error, stops reading
            // without waiting for the process to end.
            while(!aExit && ((aLine = aInput.readLine()) != null)) {

                if(!aExit && mStreamState != null) {
                    
                    try {
                        
                        if(aLine.startsWith(WROTE_SEGMENT)) {
                            
                            debug("Thread Output: " + aLine);
                            
                            // "Wrote segment 17" gives 17; any trailing text makes parseInt throw,
                            // which the catch below turns into an exit.
                            int aIdx = Integer.parseInt(aLine.substring(WROTE_SEGMENT.length()));
                            
                            StreamSegment aSegment = mStreamState.getSegment(aIdx);
                            
                            aSegment.getTsPath().setCreated(true);
                            
                            mLastSavedSegment = aSegment.getIndex();
                            
                            debug("SAVED SEGMENT " + aIdx);
                            
                            // No current segment until something has been played
                            if(mStreamState.getCurrentSegment() != null) {

                                // aStartWait and aMarker record when the playing index last
                                // changed, so the timeout counts only time without progress.
                                long aStartWait = System.currentTimeMillis();
                                int aMarker = mStreamState.getCurrentSegment().getIndex();
                                int aCurrIdx;
                                
                                // Spin and wait for the current index to increase
                                while(!aExit && mStreamState != null && (aIdx - (aCurrIdx = mStreamState.getCurrentSegment().getIndex()) > aLimit)) {
                                    
                                    // Example: aLimit 5, written index 20, playing index 12 gives
                                    // a gap of 8, so it waits; once playback reaches 15 the gap is
                                    // 5 and reading resumes.
                                    debug("ON IDX " + aIdx + " CURRENT IDX IS " + aCurrIdx);
                                    
                                    try {
                                        // InterruptedException is swallowed below, so an interrupt
                                        // only cuts one sleep short; the wait ends through
                                        // progress, shutdown() or the timeout.
                                        Thread.sleep(aSleep);
                                        
                                        // No movement since the last change: after more than
                                        // 120000 ms (two minutes) without progress the thread
                                        // gives up.
                                        if(aMarker == aCurrIdx) {
                                            
                                            if(System.currentTimeMillis() - aStartWait > 120000L) {
                                                
                                                debug("THREAD EXPIRED");
                                                aExit = true;
                                                
                                                break;
                                            }
                                        }
                                        else {

                                            aStartWait = System.currentTimeMillis();
                                            aMarker = aCurrIdx;
                                        }
                                    } catch (InterruptedException aE) {
                                    }
                                }
                            }
                        }
                    } catch(Throwable t) {
                        
                        // Any failure while handling a line, such as a bad number or the state
                        // cleared mid-check, ends reading instead of escaping run().
                        debug("SHUTDOWN THREAD");
                        aExit = true;
                    }
                } else {
                    
                    debug("Natural exit.");
                    break;
                }
            }
            
            if(aLine == null) {

                debug("Exited.  Reading from transcoding process returned null.");
            }

            debug("EXITING LOOP");
        } catch(IOException e) {
            
            // An IOException from starting the process or from readLine lands here and is only
            // logged at debug level.
            mLogger.debug("Unable to start transcoding process for " + mStreamState, e);
        } finally {
            
            IOUtils.closeQuietly(aInput);
         
            if(mErrorLog != null) {
                
                try {
                    mErrorLog.delete();
                } catch(Throwable t) {
                    // Not much we can do from here
                }
            }

            try {
                // Also clears mProcess, so isAlive() reports false once run() has returned.
                killProcess();
            } catch(Throwable t) {
                
                // Not much else we can do
            }
        }
    }
    
    
    Integer getLastSavedSegment() {
        
        return mLastSavedSegment;
    }
    
    
    int getStartSegment() {
        
        return mStartSegmentIdx;
    }


    /**
     * True only while the state is set and a process exists: false before start, after shutdown()
     * and after killProcess().
     */
    public boolean isAlive() {

        return mStreamState != null && mProcess != null;
    }
}
