/*
 * Runs import queue steps, each in a new transaction, because the class is marked REQUIRES_NEW, so
 * a failed row does not roll back the caller's work. importRow reloads a row by id and imports it
 * only while its status is IMPORTING. On success it flushes, reindexes the movie and imports the
 * movie's persons. On failure with the transaction marked rollback-only, it copies the row's
 * outcome into persistRow so that outcome commits separately.
 */
package com.mivalix.domain.movie.queue;

import com.mivalix.common.ObjectFactory;
import com.mivalix.common.annotation.Session;
import com.mivalix.domain.movie.MovieIndexer;
import com.mivalix.domain.movie.MovieRepository;
import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.setting.SettingsRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Session
@Transactional(propagation = Propagation.REQUIRES_NEW)
public class ImportMovieInSeparateTransaction {

    @Autowired
    private ImportMovieRowRepository mImportMovieRowRepository;
    @Autowired
    private ImportMovieController mImportMovieController;
    @Autowired
    private MovieIndexer mMovieIndexer;
    @Autowired
    private MovieRepository mMovieRepository;
    @Autowired
    private SettingsRepository mSettingsRepository;

    /**
     * Takes ids and plain values instead of the row, so everything is reloaded inside this call's
     * own transaction. A missing row is ignored, and a null movie or episode id leaves that link
     * as it is.
     */
    public void persistRow(Long aRowId, ImportStatus aImportStatus, String aMessage, Long aMovieId, Long aEpisodeId) {
        ImportMovieRow aRow = mImportMovieRowRepository.findById(aRowId);
        if (aRow != null) {
            aRow.setStatus(aImportStatus);
            aRow.setStatusMessage(aMessage);

            if (aMovieId != null) {
                aRow.setMovie(mMovieRepository.findById(aMovieId));
            }
            if (aEpisodeId != null) {
                aRow.setEpisode(mMovieRepository.findEpisodeById(aEpisodeId));
            }
        }
    }

    public ImportMovieRow importRow(final Long aRowId) {
        // import row
        ImportMovieRow aRow = mImportMovieRowRepository.findById(aRowId);
        // A row that is gone or in any other status yields null, so callers skip it.
        if (aRow != null && ImportStatus.IMPORTING.equals(aRow.getStatus())) {
            mImportMovieController.importRow(aRow);

            if (ImportStatus.SUCCESS.equals(aRow.getStatus())) {
                // check if re-index is needed
                if (aRow.getMovie() != null) {
                    // Writes pending changes to the database before the movie is reindexed.
                    mImportMovieRowRepository.flush();
                    mMovieIndexer.reindexMovie(aRow.getMovie());

                    // import persons of the movie
                    mImportMovieController.importPersons(aRow.getMovie());
                }

            } else if (TransactionAspectSupport.currentTransactionStatus().isRollbackOnly()) {
                // this transaction will be rolled back, so persist the row's status in a new one
                ImportMovieInSeparateTransaction aMe = ObjectFactory.lookup(ImportMovieInSeparateTransaction.class);
                // Goes through the looked-up bean rather than this, because a self-call bypasses
                // Spring's transactional proxy and would run inside the transaction being rolled
                // back.
                aMe.persistRow(aRow.getId(), aRow.getStatus(), aRow.getStatusMessage(), aRow.getMovieId(),
                        aRow.getEpisodeId());
            }

            return aRow;
        }
        return null;
    }

    /**
     * Synchronized, so callers on this instance fetch queue elements one at a time.
     */
    public synchronized ImportMovieRow getNextMovieRow() {
        return mImportMovieRowRepository.getNextQueueElement();
    }

    /**
     * Ids for which deleteRow returned null are left out of the result.
     */
    public synchronized List<Long> deleteRows(final Long[] aRowIds) {
        List<Long> aDeleteRowIds = new ArrayList<>();
        for (Long aRowId : aRowIds) {
            Long r = mImportMovieRowRepository.deleteRow(aRowId);
            if (r != null) {
                aDeleteRowIds.add(r);
            }
        }

        return aDeleteRowIds;
    }

    /**
     * Read from stored settings on every call, so a pause takes effect at the next check.
     */
    public boolean isPaused() {
        Settings aSettings = mSettingsRepository.findSettings();
        return aSettings.isImportPaused();
    }

}
