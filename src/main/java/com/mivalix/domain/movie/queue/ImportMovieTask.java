/*
 * Timer job that, on every run, looks up the import controller through ObjectFactory and asks it
 * to process the queue, keeping no state between runs.
 */
package com.mivalix.domain.movie.queue;

import com.mivalix.common.ObjectFactory;

import java.util.TimerTask;

public class ImportMovieTask extends TimerTask {

    public ImportMovieTask() {
        super();
    }

    /** 
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run() {
        ImportMovieController aImportMovieController = ObjectFactory.lookup(ImportMovieController.class);
        aImportMovieController.processQueue();
    }

}
