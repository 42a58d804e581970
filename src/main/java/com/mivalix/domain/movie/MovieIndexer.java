/*
 * Maintains a Lucene index of movies and their episodes under the environment's movie index path.
 * Every public mutator is synchronized: it opens a writer lazily through getIndexWriter, adds,
 * replaces or deletes documents, then commits and closes the writer in closeIndexWriter, so the
 * writer field is null between calls. The directory and analyzer are kept across calls and are
 * closed only by reset. Each movie becomes one document keyed by its id term, plus one document
 * per episode keyed by its episode id term. rebuildIndexes wipes the index through reset and
 * re-adds every repository movie, and buildIndexes runs that rebuild only when the index path does
 * not exist yet.
 */
package com.mivalix.domain.movie;

import com.mivalix.common.FileUtility;
import com.mivalix.common.ObjectFactory;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.init.InitializeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.util.CharArraySet;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.SimpleFSDirectory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Build a lucene index over movies. 
 */
@Component
public class MovieIndexer 
{
    private Logger   mLogger = Logger.getLogger(MovieIndexer.class);

    /**
     * Package-private so same-package code can read the stored fields; the id and eid values go
     * into untokenized StringFields so a Term can match them exactly for updates and deletes.
     */
    static final String MOVIE_ID_FIELD_NAME = "id";
    static final String EPISODE_ID_FIELD_NAME = "eid";
    static final String EPISODE_TITLE_FIELD_NAME = "etitle";
    static final String MOVIE_COVER_LOCATION_FIELD_NAME = "cover";
    static final String PLAYABLE_FIELD_NAME = "play";
    static final String TITLE_ORIGINAL_FIELD_NAME = "atitle";
    /**
     * Holds the whole title lowercased as one untokenized term, unlike the tokenized title text
     * field.
     */
    private static final String TITLE_PHRASE_FIELD_NAME = "title";

    @Autowired
    private MovieRepository mMovieRepository;
    
    /**
     * Null between public calls; mDirectory and mAnalyzer persist across calls until reset clears
     * them.
     */
    private IndexWriter mIndexWriter;
    private Directory   mDirectory;
    private Analyzer    mAnalyzer;
    
    /**
     * Build the indexes only if they have not already been created.
     */
    public void buildIndexes()
    {
        // An existing index path is left untouched, whatever it contains.
        if (!FileUtility.exists(InitializeEnvironment.ENV.getMovieIndexPath()))
        {
            rebuildIndexes();
        }
    }

    public synchronized void reindexMovie(Movie aMovie)
    {
        reindexMovies(Collections.singleton(aMovie));
    }
    
    public synchronized void reindexMovies(Collection<Movie> aMovies)
    {
        // The writer is opened once for the whole batch; an IOException stops the remaining
        // movies, but the finally block still commits what was already added.
        try {
            getIndexWriter();
            for (Movie aMovie : aMovies) {
                mLogger.info("Building movie index for " + aMovie.getTitle());
                indexMovie(aMovie);
            }
        } catch (IOException e) {
            mLogger.error("Could not build movie index.", e);
        } finally {
            closeIndexWriter();
        }
    }

    /**
     * Delete the given movie from the index. 
     */
    public synchronized void deleteMovie(Movie aMovie)
    {
        // Movies without a positive id return without opening a writer.
        if (aMovie == null || aMovie.getId() == null || aMovie.getId().longValue() <= 0) {
            return;
        }
        
        try {
            getIndexWriter();
            // Episode documents carry the movie id as a stored-only field, which a term cannot
            // match, so each episode document is matched by its own episode id.
            List<Term> aTerms = new ArrayList<Term>();
            // The movie document and every episode document are removed in one deleteDocuments
            // call, committed later by closeIndexWriter; any exception is logged and the writer
            // still closed.
            aTerms.add(new Term(MOVIE_ID_FIELD_NAME, aMovie.getId().toString()));
            for (Episode aEpisode : aMovie.getEpisodes()) {
                aTerms.add(new Term(EPISODE_ID_FIELD_NAME, aEpisode.getId().toString()));
            }
            mIndexWriter.deleteDocuments(aTerms.toArray(new Term[aTerms.size()]));
        } catch (Exception e) {
            mLogger.error("Unable to delete movie from index: " + aMovie.getTitle(), e);
        } finally {
            closeIndexWriter();
        }
    }
    
    /**
     * Rebuild all movie indexes by starting with a new and empty index file and
     * adding each movie into the index.
     */
    public synchronized void rebuildIndexes()
    {
        try {
            mLogger.warn("Building movie index.");
            // reset closes the writer, directory and analyzer and deletes the files, so
            // getIndexWriter then creates all three anew over an empty path.
            reset();
            getIndexWriter();
            // Copied into a new list so sorting does not reorder the repository's collection.
            List<Movie> aMovies = new ArrayList<Movie>(mMovieRepository.all());
            Collections.sort(aMovies, new Comparator<Movie>() {
                @Override
                // We sort from newest to oldest: by year, then release date, then title.
                public int compare(Movie m1, Movie m2) {
                    // Years are subtracted, then the result is negated on return, so 2010 versus
                    // 2005 gives 5, then -5, and the 2010 movie sorts first.
                    int cmp = m1.getYear() - m2.getYear();
                    if (cmp == 0) {
                        // Identity check covers both dates being null; equal but distinct date
                        // objects fall through to compareTo, which returns 0.
                        if (m1.getMovieReleaseDate() == m2.getMovieReleaseDate()) {
                            cmp = 0;
                        } else if (m1.getMovieReleaseDate() == null) {
                            // A null release date gives -1, negated to 1, so within a year undated
                            // movies sort after dated ones.
                            cmp = -1;
                        } else if (m2.getMovieReleaseDate() == null) {
                            cmp = 1;
                        } else {
                            cmp = m1.getMovieReleaseDate().compareTo(m2.getMovieReleaseDate());
                        }
                    }
                    
                    if (cmp == 0) {
                        // Negated like the other keys, so ties end in reverse title order, for
                        // example "Zed" before "Alpha".
                        cmp = m1.getTitle().compareTo(m2.getTitle());
                    }
                    
                    return -cmp;
                }
            });
            
            for (Movie aMovie : aMovies) {
                indexMovie(aMovie);
            }

            // Commit and close run only when every movie was added; an IOException instead
            // propagates wrapped in a RuntimeException.
            closeIndexWriter();
            mLogger.warn("Movie index built successfully.");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Reset the index by delete any existing index file and closing the lucene 
     * IndexWriter.
     */
    private void reset()
    {
        // The searcher is uninitialized before the writer, directory and analyzer are closed and
        // the index directory is deleted.
        MovieSearchByIndex aSearcher = ObjectFactory.lookup(MovieSearchByIndex.class);
        aSearcher.uninitialize();
        
        if (mIndexWriter != null) {
            try {
                mIndexWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fields are cleared even when close throws, so the lazy getters later build fresh
        // instances.
        mIndexWriter = null;
        
        if (mDirectory != null) {
            try {
                mDirectory.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mDirectory = null;
        
        if (mAnalyzer != null) {
            try {
                mAnalyzer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAnalyzer = null;
        
        FileUtility.deleteDirectory(InitializeEnvironment.ENV.getMovieIndexPath());
        try {
            // Holds this object's lock, taken by rebuildIndexes, for up to 6000 ms; an interrupt
            // ends the wait early.
            Thread.sleep(6000);
        } catch (InterruptedException e) {
            // we are done waiting
        }
    }
    
    /**
     * Retrieve or create (if necessary) an IndexWriter.  We know that this
     * is done under a synchronized block. 
     */
    private IndexWriter getIndexWriter() throws IOException
    {
        // Uses the default open mode, so an empty directory gets a new index and an existing one
        // is appended to.
        if (mIndexWriter == null) {
            IndexWriterConfig aConfig = new IndexWriterConfig(getAnalyzer());
            mIndexWriter = new IndexWriter(getDirectory(), aConfig);
        }
        return mIndexWriter;
    }
    
    /**
     * Close any opened IndexWriter that has been initialized. 
     */
    private void closeIndexWriter()
    {
        // Commit and close are tried separately and each failure is only logged; the field is
        // cleared either way.
        if (mIndexWriter != null) {
            try {
                mIndexWriter.commit();
            } catch (Exception e) {
                mLogger.error("Unable to commit index writer.", e);
            }
            try {
                mIndexWriter.close();
            } catch (Exception e) {
                mLogger.error("Unable to close index writer.", e);
            }
            mIndexWriter = null;
        }
    }
    
    /**
     * Add an existing Movie into the index.
     */
    private void indexMovie(Movie aMovie) throws IOException
    {
        mLogger.debug("Indexing movie: " + aMovie.getTitle());

        IndexWriter writer = getIndexWriter();

        Document doc = new Document();
        // The movie id is indexed and stored, while year, cover and playable are stored only and
        // cannot be searched.
        doc.add(new StringField(MOVIE_ID_FIELD_NAME, aMovie.getId().toString(), Field.Store.YES));
        doc.add(new StoredField(SystemAttributes.YEAR.getName(), aMovie.getYear().toString()));
        
        if (aMovie.getCoverLocation() != null) {
            doc.add(new StoredField(MOVIE_COVER_LOCATION_FIELD_NAME, aMovie.getCoverLocation()));
        }
        
        doc.add(new StoredField(PLAYABLE_FIELD_NAME, aMovie.isPlayable() ? "Y" : "N"));
        
        addValueToDoc(doc, SystemAttributes.TITLE, aMovie.getTitle());
        addValueToDoc(doc, SystemAttributes.CAST, aMovie.getPersonsString(SystemAttributes.CAST));
        addValueToDoc(doc, SystemAttributes.DIRECTOR, aMovie.getPersonsString(SystemAttributes.DIRECTOR));
        addValueToDoc(doc, SystemAttributes.WRITER, aMovie.getPersonsString(SystemAttributes.WRITER));
        addValueToDoc(doc, SystemAttributes.COMPOSER, aMovie.getPersonsString(SystemAttributes.COMPOSER));
        addValueToDoc(doc, SystemAttributes.CHARACTERS, aMovie.getCharactersString());
        addValueToDoc(doc, SystemAttributes.DESCRIPTION, aMovie.getDescription());
        addValueToDoc(doc, SystemAttributes.RT_CONSENSUS, aMovie.getCriticConsensus());
        addValueToDoc(doc, SystemAttributes.MPAA_DESC, aMovie.getMpaaRatingDesc());
        addValueToDoc(doc, SystemAttributes.GENRE, aMovie.getValue(SystemAttributes.GENRE));
        addValueToDoc(doc, SystemAttributes.CSM_SAYS, aMovie.getCsmSays());
        addValueToDoc(doc, SystemAttributes.CSM_WHAT_PARENTS_NEED_TO_KNOW, aMovie.getCsmWhatParentsNeedToKnow());
        // Each CSM category becomes its own text field, named by its description.
        for (Movie.CsmAttribute aCategory : aMovie.getCsmCategories()) {
            addValueToDoc(doc, aCategory.getDesc(), aCategory.getDescription());
        }
        addValueToDoc(doc, SystemAttributes.COMPANY, aMovie.getValue(SystemAttributes.COMPANY));
        addValueToDoc(doc, SystemAttributes.COUNTRY, aMovie.getValue(SystemAttributes.COUNTRY));
        addValueToDoc(doc, SystemAttributes.LANGUAGE, aMovie.getValue(SystemAttributes.LANGUAGE));
        
        Term aTerm = new Term(MOVIE_ID_FIELD_NAME, aMovie.getId().toString());
        // updateDocument deletes any document holding the same id term before adding, so
        // reindexing replaces a movie instead of duplicating it.
        writer.updateDocument(aTerm, doc);
        
        if (aMovie.getEpisodes().size() > 0) {
            for (Integer aSeasonNum : aMovie.getSeasons()) {
                for (Episode aEpisode : aMovie.getEpisodesForSeason(aSeasonNum)) {
                    doc = new Document();
                    // Stored only here, so episode documents are found by eid, not by id.
                    doc.add(new StoredField(MOVIE_ID_FIELD_NAME, aMovie.getId().toString()));
                    if (aMovie.getCoverLocation() != null) {
                        doc.add(new StoredField(MOVIE_COVER_LOCATION_FIELD_NAME, aMovie.getCoverLocation()));
                    }
                    // Stored as an int here but as a string in the movie document.
                    doc.add(new StoredField(SystemAttributes.YEAR.getName(), aMovie.getYear().intValue()));
                    doc.add(new StringField(EPISODE_ID_FIELD_NAME, aEpisode.getId().toString(), Field.Store.YES));
                    // Lowercased without stripping accents, while the movie's title phrase field
                    // is accent-stripped first.
                    doc.add(new StringField(TITLE_PHRASE_FIELD_NAME, aEpisode.getTitle().toLowerCase(), Field.Store.YES));
                    doc.add(new TextField(SystemAttributes.TITLE.getName(), StringUtils.stripAccents(aEpisode.getTitle()), Field.Store.YES));
                    doc.add(new StoredField(EPISODE_TITLE_FIELD_NAME, formEpisodeTitle(aMovie, aEpisode)));
                    if (aEpisode.getDescription() != null) {
                        doc.add(new TextField(SystemAttributes.DESCRIPTION.getName(), aEpisode.getDescription(), Field.Store.YES));
                    }
                    doc.add(new StoredField(PLAYABLE_FIELD_NAME, aEpisode.isPlayable() ? "Y" : "N"));
                    
                    aTerm = new Term(EPISODE_ID_FIELD_NAME, aEpisode.getId().toString());
                    // Keyed by episode id, so reindexing also replaces each episode document.
                    writer.updateDocument(aTerm, doc);
                }
            }
        }
    }
    
    /**
     * Null values add no field. For TITLE, "Amélie" yields text "Amelie", atitle "Amélie" kept
     * exact, and title "amelie" as one lowercase term.
     */
    private void addValueToDoc(Document aDoc, AttributeDesc aDesc, String aValue)
    {
        if (aValue != null) {
            // We transform accented characters into non-accented characters
            // so that we can search with and without accents.
            String aValueNoAccents = StringUtils.stripAccents(aValue);
            aDoc.add(new TextField(aDesc.getName(), aValueNoAccents, Field.Store.YES));
            

            if (aDesc.equals(SystemAttributes.TITLE)) {
                aDoc.add(new StringField(TITLE_ORIGINAL_FIELD_NAME, aValue, Field.Store.YES));
                aDoc.add(new StringField(TITLE_PHRASE_FIELD_NAME, aValueNoAccents.toLowerCase(), Field.Store.YES));
            }
        }
    }
    
    /**
     * The stored episode title is the episode's full title.
     */
    private String formEpisodeTitle(Movie aMovie, Episode aEpisode)
    {
        return aEpisode.getFullTitle();
    }
    
    /**
     * Package-private and lazily created over the index path; an IOException is rethrown as a
     * RuntimeException.
     */
    Directory getDirectory()
    {
        if (mDirectory == null) {
            try {
                mDirectory = new SimpleFSDirectory(new File(InitializeEnvironment.ENV.getMovieIndexPath()).toPath());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return mDirectory;
    }
    
    private Analyzer getAnalyzer()
    {
        if (mAnalyzer == null) {
            // An empty stop-word set keeps words such as "the" as searchable terms.
            mAnalyzer = new StandardAnalyzer(CharArraySet.EMPTY_SET);
        }
        return mAnalyzer;
    }
}
