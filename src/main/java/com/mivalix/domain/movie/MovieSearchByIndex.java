/*
 * Runs a paged text search over the movie and episode Lucene index and turns the hits into result
 * items. performSearch initializes once, takes the current IndexSearcher under the object lock and
 * pins its reader with incRef, so a concurrent reopen cannot close it mid-search. retrieveDocs
 * then runs queries in a fixed order: an exact title term, then a title prefix, then word-prefix
 * phrases over each term-search attribute. extractResults appends each unseen doc id together with
 * the attribute that found it, so earlier queries rank first. buildMatches turns that attribute
 * into a display value, and getIndexSearcher reopens the reader whenever the index has changed.
 */
package com.mivalix.domain.movie;

import com.mivalix.common.InstanceData;
import com.mivalix.common.NumberUtility;
import com.mivalix.common.RegExpUtility;
import com.mivalix.common.StringUtility;
import com.mivalix.data.repository.MovieRepositoryImpl;
import com.mivalix.domain.attribute.Attribute;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.setting.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.LeafReader;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.index.Term;
import org.apache.lucene.queries.CustomScoreProvider;
import org.apache.lucene.queries.CustomScoreQuery;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.search.spans.SpanMultiTermQueryWrapper;
import org.apache.lucene.search.spans.SpanNearQuery;
import org.apache.lucene.search.spans.SpanQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MovieSearchByIndex {
  /**
   * Set through the static BooleanQuery.setMaxClauseCount in initialize, so the limit applies to
   * every BooleanQuery in the JVM, not just this searcher's.
   */
  private static final int MAX_CLAUSE_COUNT = 40000;
  private Logger mLogger = Logger.getLogger(MovieSearchByIndex.class);
  private IndexSearcher mIndexSearcher;
  @Autowired private MovieIndexer mMovieIndexer;
  /**
   * Read outside the lock by initialize's first check; set after the first searcher is opened and
   * cleared by uninitialize when it drops a searcher.
   */
  private boolean mInitialized;
  @Autowired private InstanceData mInstance;
  @Autowired private MovieRepository mMovieRepository;
  /**
   * The reader wrapped by mIndexSearcher; getIndexSearcher checks isCurrent on it on every call to
   * detect index changes.
   */
  private DirectoryReader mDirectoryReader;

  /**
   * Replaces relevance with a year-based score, and the sub-query score is ignored: a movie doc
   * with no episode id scores year × 10, an episode scores its year. For example, a 1999 movie
   * scores 19990 and a 2005 episode scores 2005, so movies rank ahead of episodes and newer years
   * rank first within each group. Every scored doc needs a stored numeric year field.
   */
  public class MovieCustomScoreProvider extends CustomScoreProvider {
    private LeafReader mLeafReader;

    public MovieCustomScoreProvider(LeafReaderContext aContext) {
      super(aContext);
      this.mLeafReader = aContext.reader();
    }

    @Override
    public float customScore(int aDoc, float aSubQueryScore, float aValSrcScore) throws IOException {
      // Loads the stored document for each scored hit, so scoring costs one stored-field read per
      // match.
      Document aDocument = this.mLeafReader.document(aDoc);
      IndexableField aYear = aDocument.getField(SystemAttributes.YEAR.getName());
      IndexableField aEpisodeId = aDocument.getField(MovieIndexer.EPISODE_ID_FIELD_NAME);
      return Integer.valueOf(aYear.stringValue()).intValue() * (aEpisodeId == null ? 10 : 1);
    }
  }

  /**
   * Wraps any query so its hits are ordered by MovieCustomScoreProvider, through one provider per
   * index segment.
   */
  public class MovieCustomScoreQuery extends CustomScoreQuery {
    public MovieCustomScoreQuery(Query aSubQuery) {
      super(aSubQuery);
    }

    @Override
    protected CustomScoreProvider getCustomScoreProvider(LeafReaderContext aContext) throws IOException {
      return new MovieCustomScoreProvider(aContext);
    }
  }

  /**
   * Closing drops this holder's reader reference only; a search that called incRef keeps the
   * reader alive until its own decRef. Close failures are ignored so the fields are still cleared.
   */
  public synchronized void uninitialize() {
    if (this.mDirectoryReader != null) {
      try {
        this.mDirectoryReader.close();
      } catch (IOException aException) {
      }
    }

    this.mDirectoryReader = null;

    if (this.mIndexSearcher != null) {
      try {
        this.mIndexSearcher.getIndexReader().close();
      } catch (IOException aException) {
      }

      this.mIndexSearcher = null;
      this.mInitialized = false;
    }
  }

  /**
   * Double-checked so the common already-initialized path takes no lock; any failure, including an
   * index that cannot be opened, is rethrown unchecked.
   */
  private void initialize() {
    try {
      if (!this.mInitialized) {
        synchronized (this) {
          if (!this.mInitialized) {
            BooleanQuery.setMaxClauseCount(MAX_CLAUSE_COUNT);
            getIndexSearcher();
            this.mInitialized = true;
          }
        }
      }
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Mutable ResultItem that performSearch fills field by field from one stored index document.
   */
  static class IndexResultItem implements ResultItem {
    private String mTitle;
    private Integer mYear;
    private Long mMovieId;
    private Long mEpisodeId;
    private String mCoverLocation;
    private List<Attribute> mMatches;
    private boolean mPlayable;

    @Override
    public String getTitle() {
      return this.mTitle;
    }

    public void setTitle(String aTitle) {
      this.mTitle = aTitle;
    }

    @Override
    public Integer getYear() {
      return this.mYear;
    }

    public void setYear(Integer aYear) {
      this.mYear = aYear;
    }

    @Override
    public Long getMovieId() {
      return this.mMovieId;
    }

    public void setMovieId(Long aMovieId) {
      this.mMovieId = aMovieId;
    }

    @Override
    public List<Attribute> getMatches() {
      return this.mMatches;
    }

    public void setMatches(List<Attribute> aMatches) {
      this.mMatches = aMatches;
    }

    @Override
    public Long getEpisodeId() {
      return this.mEpisodeId;
    }

    public void setEpisodeId(Long aEpisodeId) {
      this.mEpisodeId = aEpisodeId;
    }

    @Override
    public String getCoverLocation() {
      return this.mCoverLocation;
    }

    public void setCoverLocation(String aCoverLocation) {
      this.mCoverLocation = aCoverLocation;
    }

    @Override
    public boolean isPlayable() {
      return this.mPlayable;
    }

    public void setPlayable(boolean aPlayable) {
      this.mPlayable = aPlayable;
    }
  }

  /**
   * aStartRow is a zero-based position in the combined hit list and aVisibleRows is the page size.
   * The result's next offset is the page end whenever more hits may exist.
   */
  public MovieSearchResults performSearch(int aStartRow, int aVisibleRows, boolean aAssumeFixedTerm, String aTerm, boolean aComputeTotalHits) {
    IndexReader aHeldReader = null;
    try {
      initialize();
      IndexSearcher aIndexSearcher;
      synchronized (this) {
        aIndexSearcher = getIndexSearcher();
        aHeldReader = aIndexSearcher.getIndexReader();
        // Pins the reader so the doc ids collected below stay valid even if another thread reopens
        // the index before this search ends.
        aHeldReader.incRef();
      }
      // Built from the raw term and used only by buildMatches to pick the matching value or
      // snippet.
      Pattern aPattern = MovieRepositoryImpl.getWordPattern(RegExpUtility.convertForPattern(aTerm));
      MovieSearchResults aResults = new MovieSearchResults();
      if (aAssumeFixedTerm) {
        aResults.setComplete(true);
      }

      int aEndRow = aStartRow + aVisibleRows;
      // Reads one row past the page to detect another page. Example: start 20 and 10 visible give
      // end 30, so 31 rows are read; if 31 docs come back, size 31 > 30 marks the results
      // incomplete and the next offset is 30.
      int aReadRows = aComputeTotalHits ? 1000000 : aEndRow + 1;
      List<Integer> aDocIds = new ArrayList();
      List<AttributeDesc> aDescs = new ArrayList();
      retrieveDocs(aTerm, aReadRows, aDocIds, aDescs, aIndexSearcher);
      if (aDocIds.size() > aEndRow) {
        aResults.setComplete(false);
      }

      List<ResultItem> aItems = new ArrayList();
      // Clamped so a short hit list is not indexed past its end; a start at or beyond the hit
      // count yields no items.
      aEndRow = Math.min(aEndRow, aDocIds.size());

      for (int i = aStartRow; i < aEndRow; i++) {
        Document aDocument = aIndexSearcher.getIndexReader().document(aDocIds.get(i));
        Long aMovieId = Long.valueOf(aDocument.get(MovieIndexer.MOVIE_ID_FIELD_NAME));
        String aEpisodeId = aDocument.get(MovieIndexer.EPISODE_ID_FIELD_NAME);
        List<Attribute> aBuildMatches = buildMatches(aDescs.get(i), aDocument, aPattern);
        IndexResultItem aItem = new IndexResultItem();
        aItem.setMovieId(aMovieId);
        aItem.setEpisodeId(NumberUtility.toLong(aEpisodeId));
        // An episode id marks an episode doc, which shows its episode title; a movie doc shows its
        // original title.
        if (aEpisodeId != null) {
          aItem.setTitle(aDocument.get(MovieIndexer.EPISODE_TITLE_FIELD_NAME));
        } else {
          aItem.setTitle(aDocument.get(MovieIndexer.TITLE_ORIGINAL_FIELD_NAME));
        }
        aItem.setYear(NumberUtility.toInt(aDocument.get(SystemAttributes.YEAR.getName())));
        aItem.setMatches(aBuildMatches);
        aItem.setCoverLocation(aDocument.get(MovieIndexer.MOVIE_COVER_LOCATION_FIELD_NAME));
        aItem.setPlayable("Y".equals(aDocument.get(MovieIndexer.PLAYABLE_FIELD_NAME)));
        aItems.add(aItem);
      }

      if (!aResults.isComplete()) {
        aResults.setNextOffset(Integer.valueOf(aStartRow + aVisibleRows));
      }

      aResults.setItems(aItems);
      aResults.setLabel("Search:Term:" + aTerm);
      return aResults;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    } finally {
      // Releases the pin taken above; if the searcher was replaced meanwhile, this is what finally
      // closes the old reader.
      if (aHeldReader != null) {
        try {
          aHeldReader.decRef();
        } catch (IOException aException) {
        }
      }
    }
  }

  /**
   * Fills aDocIds and aDescs as parallel lists up to aRows entries. For a filtered user, only docs
   * whose movie id appears in that user's movie ids are kept.
   */
  private void retrieveDocs(String aTerm, int aRows, List<Integer> aDocIds, List<AttributeDesc> aDescs, IndexSearcher aIndexSearcher) {
    Collection<Long> aMovieIds = null;
    User aUser = this.mInstance.getUser();
    if (aUser.isFiltered()) {
      aMovieIds = this.mMovieRepository.getMovieIdsByUserId(aUser.getId());
    }

    try {
      // The exact TermQuery takes the raw lowercased term, while wildcard patterns use the escaped
      // copy, so a typed * or ? is matched literally.
      String aExactTerm = aTerm.toLowerCase();
      aTerm = QueryParser.escape(aExactTerm);
      extractResults(aRows, aDocIds, aDescs, aIndexSearcher, aMovieIds, SystemAttributes.TITLE, new TermQuery(new Term("title", aExactTerm)));
      WildcardQuery aWildcardQuery = new WildcardQuery(new Term("title", aTerm + "*"));
      extractResults(aRows, aDocIds, aDescs, aIndexSearcher, aMovieIds, SystemAttributes.TITLE, new MovieCustomScoreQuery(aWildcardQuery));
      // Attribute searches run only if the two title queries left room below aRows.
      if (aDocIds.size() < aRows) {

        for (AttributeDesc aDesc : SystemAttributes.TERM_SEARCH_DESCS) {
          // The last word becomes a prefix. For example, "star wa" gives ["star", "wa*"], which
          // matches "star" directly followed by a word starting with "wa" in that attribute.
          String[] aTerms = aTerm.toLowerCase().split("\\s+");
          if (aTerms.length > 0) {
            aTerms[(aTerms.length - 1)] += "*";
          }

          Query aQuery = createPhraseQuery(aTerms, aDesc.getName());
          extractResults(aRows, aDocIds, aDescs, aIndexSearcher, aMovieIds, aDesc, new MovieCustomScoreQuery(aQuery));
          if (aDocIds.size() >= aRows) {
            break;
          }
        }

      }

      this.mLogger.debug("Search: " + aTerm + " found: " + aDocIds.size() + " docs.");
      return;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Each word becomes a wildcard span. With slop 0 and in-order matching, the words must appear
   * consecutively and in the given order.
   */
  public static Query createPhraseQuery(String[] phraseWords, String field) {
    SpanQuery[] queryParts = new SpanQuery[phraseWords.length];

    for (int i = 0; i < phraseWords.length; i++) {
      WildcardQuery wildQuery = new WildcardQuery(new Term(field, phraseWords[i]));
      queryParts[i] = new SpanMultiTermQueryWrapper(wildQuery);
    }

    // Lucene 5.5's SpanNearQuery needs two clauses ("Less than 2 subSpans"); one word is its own query.
    return queryParts.length == 1 ? queryParts[0] : new SpanNearQuery(queryParts, 0, true);
  }

  /**
   * The search is tried up to three times, with each failure's message printed; if all three fail,
   * nothing is added. Docs already collected by an earlier query are skipped, so each doc keeps
   * the attribute of the first query that found it. Collection stops once the lists reach aRows
   * entries.
   */
  public void extractResults(int aRows, List<Integer> aDocIds, List<AttributeDesc> aDescs, IndexSearcher aIndexSearcher, Collection<Long> aMovieIds, AttributeDesc aDesc,
      Query aQuery) throws IOException {
    TopDocs aSearch = null;

    for (int j = 0; j <= 2; j++) {
      try {
        aSearch = aIndexSearcher.search(aQuery, 1000000);
        break;
      } catch (Exception ex) {
        System.err.println(ex.getMessage());
      }
    }

    if (aSearch != null) {
      if (aMovieIds == null) {
        for (ScoreDoc aDoc : aSearch.scoreDocs) {
          if (aDocIds.contains(Integer.valueOf(aDoc.doc)))
            continue;
          aDocIds.add(Integer.valueOf(aDoc.doc));
          aDescs.add(aDesc);
          if (aDescs.size() >= aRows) {
            break;
          }
        }
      } else {
        IndexReader aIndexReader = aIndexSearcher.getIndexReader();

        for (ScoreDoc aDoc : aSearch.scoreDocs) {
          if (aDocIds.contains(Integer.valueOf(aDoc.doc)))
            continue;
          // Filtering needs each hit's stored movie id, so every unseen hit costs a
          // stored-document read; an episode is judged by its movie's id.
          Document aDocument = aIndexReader.document(aDoc.doc);
          Long aMovieId = NumberUtility.toLong(aDocument.get(MovieIndexer.MOVIE_ID_FIELD_NAME));
          if (!aMovieIds.contains(aMovieId))
            continue;
          aDocIds.add(Integer.valueOf(aDoc.doc));
          aDescs.add(aDesc);
          if (aDescs.size() >= aRows)
            break;
        }
      }
    }
  }

  /**
   * A title hit returns no matches, because the title is already the item's label. Text-around
   * attributes get a snippet from takeTextAroundMatch with width 3. Multi-valued attributes keep
   * only the first pipe-separated value whose lowercased text the pattern finds; for example, a
   * stored "A|B" yields just "B" when only B matches. If no value matches, or the stored value is
   * absent, no attribute is added.
   */
  private List<Attribute> buildMatches(AttributeDesc aDesc, Document aDocument, Pattern aPattern) {
    List<Attribute> aAttrs = new ArrayList();
    if (aDesc.equals(SystemAttributes.TITLE)) {
      return aAttrs;
    }
    String aValue = aDocument.get(aDesc.getName());
    if (SystemAttributes.SUPPORTS_TEXT_AROUND.contains(aDesc))
      aValue = StringUtility.takeTextAroundMatch(aPattern, aValue, 3);
    else {
      if (aDesc.isMultiValued()) {
        String aSplit = aValue;
        aValue = null;
        String[] aSplit2 = StringUtils.split(aSplit, "|");

        for (int i = 0; i < aSplit2.length; i++) {
          String aLC = aSplit2[i].toLowerCase();
          Matcher aMatcher = aPattern.matcher(aLC);
          if (aMatcher.find()) {
            aValue = aSplit2[i];
            break;
          }
        }
      }
    }
    if (aValue != null) {
      aAttrs.add(new Attribute(aValue, aDesc));
    }
    return aAttrs;
  }

  /**
   * Opens a reader on the first call, and again after the index changes since isCurrent turns
   * false. The old reader goes through uninitialize, so searches that pinned it keep working.
   */
  synchronized IndexSearcher getIndexSearcher()
      throws IOException {
    if ((this.mDirectoryReader == null) || (!this.mDirectoryReader.isCurrent())) {
      uninitialize();
      this.mDirectoryReader = DirectoryReader.open(this.mMovieIndexer.getDirectory());
      this.mIndexSearcher = new IndexSearcher(this.mDirectoryReader);
    }
    return this.mIndexSearcher;
  }
}
