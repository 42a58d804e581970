/*
 * Builds a native SQL string that selects the movies of a list, either one page of rows or a
 * count. The constructor keeps the list, user and seed. toSQL then passes each filter through
 * addFilter, which picks an SQL fragment for the operator and sends it through addCriteria to a
 * plain column condition, an attribute or person join, or an episode subquery. All of these
 * fragments collect in the shared collections mJoins, mConditions, mSorts, mSortColumns and
 * mAlias, and mCount numbers the aliases. Nothing clears these collections, so each query needs a
 * fresh instance.
 */
package com.mivalix.data.repository;

import com.mivalix.common.StringUtility;
import com.mivalix.domain.attribute.AttributeOperator;
import com.mivalix.domain.common.AttributeType;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.list.ListFilterAttribute;
import com.mivalix.domain.list.ListMovie;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.list.ListSortAttribute;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public class MovieListSQLBuilder {
    /**
     * Maps an attribute descriptor to the alias (aN or pN) of the join created for it, so addSort
     * can order by alias.name without joining the same tables a second time.
     */
    private Map<AttributeDesc, String> mAlias;
    /**
     * WHERE fragments, later wrapped in one pair of parentheses and joined with "and", so every
     * condition must hold.
     */
    Collection<String> mConditions;
    /**
     * Join clauses, written in insertion order after "from movie m".
     */
    Collection<String> mJoins;
    /**
     * ORDER BY terms, each a column optionally followed by " desc".
     */
    List<String> mSorts;
    /**
     * Joined columns added to the select list beside m.*, so the select distinct query can be
     * ordered by them.
     */
    List<String> mSortColumns;
    private ListOfMovies mListOfMovies;
    /**
     * Stays null unless the list asks for a random sort; when set, it replaces every other sort.
     */
    private Integer mRandomSeed;
    private Long mUserId;
    private boolean mFiltered;
    /**
     * Suffix for join aliases such as ma0/a0 or mp1/p1. Each attribute, person and exclude method
     * increments it, so no two joins or subqueries share a name.
     */
    private int mCount;

    public MovieListSQLBuilder(ListOfMovies aListOfMovies, Integer aRandomSeed, Long aUserId, boolean aFiltered) {
        mAlias = new HashMap<>();
        // A set, so identical WHERE conditions collapse into one. They are joined with "and", so
        // their order does not matter, while mJoins stays a list because later joins refer to
        // aliases defined by earlier ones.
        mConditions = new HashSet<>();
        mJoins = new ArrayList<>();
        mSorts = new ArrayList<>();
        mSortColumns = new ArrayList<>();
        mCount = 0;
        mListOfMovies = aListOfMovies;
        mUserId = aUserId;
        mFiltered = aFiltered;
        // The seed is kept only for a random-sort list; otherwise toSQL orders by the list's sort
        // attributes.
        if( aListOfMovies != null) {
            if (mListOfMovies.isRandomSort()) {
                mRandomSeed = aRandomSeed;
            }
        }
    }

    /**
     * Count query: no paging and no reverse ordering, since the order does not affect a count.
     */
    public String toSQLCount() {
        return toSQL(0, 0, true, false);
    }

    public String toSQL(int aMaxResults, int aOffset, boolean aReverseSort) {
        return toSQL(aMaxResults, aOffset, false, aReverseSort);
    }

    /**
     * Filters are added before sorts because addSort looks in mAlias for joins created by filters
     * and reuses them. The steps run in this order: user restriction, filters, hand-picked ids,
     * sorts, select list, joins, where, union, order by, then either the count wrapper or the
     * paging wrapper.
     */
    public String toSQL(int aMaxResults, int aOffset, boolean aCount, boolean aReverseSort) {
        String aUserFilter = "";
        String aUserTable = "";
        // The user restriction is applied twice: to the main query through mJoins and mConditions,
        // and to the hand-picked query through aUserTable and aUserFilter.
        if (mFiltered) {
            aUserFilter = String.format("mu.app_user_id = %d", mUserId);
            // Uses alias im because it joins the hand-picked movie query, while the mJoins copy
            // joins the main query on m.
            aUserTable = "INNER JOIN movie_app_user mu ON mu.movie_id = im.id";
            mJoins.add("INNER JOIN movie_app_user mu ON mu.movie_id = m.id");
            mConditions.add(aUserFilter);
            // The leading " AND " lets it be appended directly after the in(...) of the
            // hand-picked query.
            aUserFilter = " AND " + aUserFilter;
        }
        for (ListFilterAttribute aFilter : mListOfMovies.getOptimizedFilterAttributes()) {
            List<String> aValues = StringUtility.splitValues(aFilter.getValue(), aFilter.getDesc().isMultipleAllowedForQuery());
            addFilter(aFilter.getDesc(), aFilter.getOperator(), aValues);
        }
        String aIndividualMovies = null;
        if (!mListOfMovies.getListMovies().isEmpty()) {
            aIndividualMovies = inClauseForIndividualMovies();
        }
        String aSQL = "select distinct m.* ";
        String aRandomSort = "";
        if (mRandomSeed == null) {
            // m.ID is the default sort only when the list has filters but no sort attributes; a
            // list with neither gets no order by.
            if (mListOfMovies.getListSortAttributes().isEmpty() && !mListOfMovies.getListFilterAttributes().isEmpty()) {
                addSort(null, aReverseSort);
            } else {
                for (ListSortAttribute aSort : mListOfMovies.getListSortAttributes()) {
                    // Invalid sort attributes are skipped, so they add no join, condition or order
                    // term.
                    if (aSort.isValid()) {
                        addSort(aSort, aReverseSort);
                    }
                }
            }
        } else {
            // Ordering by RAND seeded with id * seed gives each movie a value that repeats for the
            // same seed, so pages stay consistent with one another. It is applied on the outer
            // query, around the paged select.
            aRandomSort = " ORDER BY RAND(id * " + mRandomSeed + ")";
        }
        // Sort columns are selected only when sorting is not random, because a random sort adds
        // nothing to mSorts.
        if (!mSortColumns.isEmpty() && mRandomSeed == null) {
            aSQL += "," + StringUtils.join(mSortColumns, ",");
        }
        aSQL += "\n" + "from movie m " + StringUtils.join(mJoins, "\n");
        if (!mConditions.isEmpty()) {
            aSQL += "\nwhere (" + StringUtils.join(mConditions, " and\n") + ")";
        }
        // Hand-picked movies are added by UNION, which also removes rows that the filters already
        // return. For example, ids 5 and 9 give "where im.id in (5,9)".
        if (aIndividualMovies != null) {
            aSQL = "select im.* from movie im " + aUserTable + " where im.id in (" + aIndividualMovies + ")" + aUserFilter + " union select * from (" + aSQL + ")";
        }
        //need to apply this order by later
        String aSQLwithOrderBy = aSQL;
        if (!mSorts.isEmpty()) {
            aSQLwithOrderBy += "\norder by " + StringUtils.join(mSorts, ",\n");
        }
        // A page request asks for one row more than aMaxResults: aMaxResults 20 with offset 40
        // gives "limit 21 offset 40".
        if (aCount) {
            aSQL = "select count(1) from (" + aSQL + ")";
        } else {
            //HACH to fake last row against criteria
            aSQL = "select * from (" + aSQLwithOrderBy + ")" + aRandomSort + " limit " + (aMaxResults + 1) + " offset " + aOffset;
        }
        return aSQL;
    }

    /**
     * Joins the ids of the list entries that have a movie into a comma list, for example "3,7";
     * entries with a null movie are skipped.
     */
    private String inClauseForIndividualMovies() {
        List<String> aIds = new ArrayList<>();
        for (ListMovie aListMovie : mListOfMovies.getListMovies()) {
            if (aListMovie.getMovie() != null) {
                aIds.add(aListMovie.getMovie().getId().toString());
            }
        }
        String aIndividualMovies = StringUtils.join(aIds, ",");
        return aIndividualMovies;
    }

    /**
     * Resolves the sort column in one of three ways. Last play time joins the user's view history.
     * A descriptor with a DB column sorts on m.column. Any other descriptor sorts on the name
     * column of its attribute or person join, reusing a filter's alias when there is one. A null
     * sort means m.ID ascending.
     */
    private void addSort(ListSortAttribute aSort, boolean aReverseSort) {
        String aCol = null;
        boolean aAscending = true;
        if (aSort == null) {
            aCol = "m.ID";
        } else {
            AttributeDesc aDesc = SystemAttributes.MAP_BY_NAME.get(aSort.getAttributeName());
            if (aDesc.equals(SystemAttributes.LAST_PLAY_TIME)) {
                //TODO Assume that this attribute is not repeated
                //restrict list to only movies user has played
                mJoins.add("INNER JOIN view_history vh ON vh.movie_id = m.id AND vh.app_user_id = " + mUserId);
                // The inner join keeps only movies this user has played. Both episode_id and
                // update_date are selected so the distinct rows can be ordered by them.
                aCol = "vh.update_date";
                mSortColumns.add("vh.episode_id");
                mSortColumns.add(aCol);
            } else if (aDesc.getDBColumn() != null) {
                aCol = "m." + aDesc.getDBColumn();
                // Sorting on a plain column also drops movies whose value is null.
                mConditions.add(aCol + " IS NOT NULL");
            } else {
                aCol = mAlias.get(aDesc);
                if (aCol == null) {
                    // Passing a null check creates the join without adding a value condition, and
                    // it records the alias that the next line reads.
                    addCriteria(aDesc, null);
                    aCol = mAlias.get(aDesc) + ".name";
                    mSortColumns.add(aCol);
                } else {
                    aCol = aCol + ".name";
                    mSortColumns.add(aCol);
                }
            }
            aAscending = aSort.isAscending();
        }
		// The result is descending when exactly one of "descending" and "reverse" holds. Ascending
		// and reversed gives " desc"; descending and reversed gives ascending.
		if (aCol != null) {
			mSorts.add(aCol + ((aAscending && !aReverseSort) || (!aAscending && aReverseSort) ? "" : " desc"));
		}
    }

    /**
     * A non-empty value list is turned into literals and matched according to the operator. An
     * empty list becomes IS NULL for the positive operators and IS NOT NULL for not-contains and
     * not-equals. Excludes-all with no values adds nothing.
     */
    void addFilter(AttributeDesc aDesc, AttributeOperator aOperator, List<String> aValues) {
        if (aValues.size() > 0) {
            // Only the first value is read: exactly "True" gives IN, any other value gives NOT IN.
            if (aDesc.equals(SystemAttributes.HAS_EPISODES)) {
                mConditions.add("m.id " + (aValues.get(0).equals("True") ? "IN" : "NOT IN") + " (SELECT DISTINCT movie_id FROM movie_episode)");
            } else {
                // From here on the values are already quoted or cast literals, so the LIKE
                // patterns are built around the quotes.
                aValues = dbNizeValues(aDesc.getType(), aValues);
                // One-of becomes a single in-list, for example values A and B give " in('A','B')".
                if (aOperator.isOneOf()) {
                    addCriteria(aDesc, " in(" + StringUtils.join(aValues, ",") + ")");
                } else if (aOperator.isIncludesAll()) {
                    for (String aValue : aValues) {
                        addCriteria(aDesc, "=" + aValue);
                    }
                } else if (aOperator.isExcludesAll()) {
                    addExludeCriteria(aDesc, " in(" + StringUtils.join(aValues, ",") + ")");
                } else if (aValues.size() == 1) {
                    String aValue = aValues.get(0);
                    // The escape character is one that does not occur in the value, so it cannot
                    // be confused with the text itself.
                    String aEscapeChar = getEscapeChar(aValue);
                    String aEscapeSQL = "";
                    if (aEscapeChar != null) {
                        aEscapeSQL = " escape '" + aEscapeChar + "'";
                    }
                    if (aOperator.isContains()) {
                        // The % signs go inside the quotes. The string 50% becomes '50%', then
                        // '50\%' after escaping, then '%50\%%' escape '\'.
                        addCriteria(aDesc, " like " + dbNizeLikeValue(aValue, aEscapeChar).replaceFirst("'", "'%").replaceFirst("'$", "%'") + aEscapeSQL);
                    } else if (aOperator.isNotContains()) {
                        addCriteria(aDesc, " not like " + dbNizeLikeValue(aValue, aEscapeChar).replaceFirst("'", "'%").replaceFirst("'$", "%'") + aEscapeSQL);
                    } else if (aOperator.isStartsWith()) {
                        addCriteria(aDesc, " like " + dbNizeLikeValue(aValue, aEscapeChar).replaceFirst("'$", "%'") + aEscapeSQL);
                    } else if (aOperator.isEndsWith()) {
                        addCriteria(aDesc, " like " + dbNizeLikeValue(aValue, aEscapeChar).replaceFirst("'", "'%") + aEscapeSQL);
                    } else if (aOperator.isEquals() || aOperator.isLessThan() || aOperator.isGreaterThan() || aOperator.isNotEquals() || aOperator.isLessThanOrEqualsToo() || aOperator.isGreaterThanOrEqualsToo()) {
                        // The operator's string form is placed directly between the column and the
                        // literal.
                        addCriteria(aDesc, aOperator + aValue);
                    }
                }
            }
        } else {
            if (aOperator.isContains() || aOperator.isOneOf() || aOperator.isIncludesAll() || aOperator.isStartsWith() || aOperator.isEndsWith() || aOperator.isEquals() || aOperator.isLessThan() || aOperator.isGreaterThan() || aOperator.isLessThanOrEqualsToo() || aOperator.isGreaterThanOrEqualsToo()) {
                addCriteria(aDesc, " IS NULL");
            } else if (aOperator.isNotContains() || aOperator.isNotEquals()) {
                addCriteria(aDesc, " IS NOT NULL");
            }
        }
    }

    /**
     * Escape candidates, tried in this order.
     */
    private static final String ESCAPE_CHARS[] = new String[]{"\\", "^", "|", "/", "&", "%", "*", "!", "@", "#"};

    /**
     * Returns the first candidate the value does not contain, or null if it contains all ten.
     */
    private String getEscapeChar(String aValue) {
        for (String c : ESCAPE_CHARS) {
            if (!aValue.contains(c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Spring's Assert.isNull throws IllegalArgumentException when the descriptor has a DB column,
     * so exclusion applies only to join-based attributes and persons.
     */
    private void addExludeCriteria(AttributeDesc aDesc, String aCheck) {
        Assert.isNull(aDesc.getDBColumn());
        if (aDesc.getType().isPerson()) {
            addExcludePersonCriteria(aCheck);
        } else {
            addExcludeAttributeCriteria(aDesc, aCheck);
        }
    }

    /**
     * Uses a NOT IN subquery instead of a join, so the main query's rows and joins are unchanged.
     * It still consumes a number from mCount; with mCount 2 the aliases are ma2 and a2.
     */
    private void addExcludeAttributeCriteria(AttributeDesc aDesc, String aCheck) {
        String ma = "ma" + mCount;
        String a = "a" + mCount;
        if (aCheck != null) {
            String aCriteria = dbNizeColumn(aDesc.getType(), aDesc.getPrecision(), aDesc.getScale(), a + ".name") + aCheck;
            mConditions.add(String.format("m.id not in (select distinct %1$s.movie_id from movie_attribute %1$s inner join (select * from attribute where attribute_name='%2$s') %3$s on %1$s.attribute_id=%3$s.id " + "where %4$s)", ma, aDesc.getName(), a, aCriteria));
        }
        mCount++;
    }

    private void addExcludePersonCriteria(String aCheck) {
        String mp = "mp" + mCount;
        String p = "p" + mCount;
        if (aCheck != null) {
            String aCriteria = String.format("%s.name %s", p, aCheck);
            mConditions.add(String.format("m.id not in (select distinct %1$s.movie_id from movie_person %1$s inner join person %2$s on %1$s.person_id=%2$s.id " + "where %3$s)", mp, p, aCriteria));
        }
        mCount++;
    }

    /**
     * File types are checked first even though they have a DB column. Their condition matches the
     * movie's own column or any episode's column. For " not like '%X%'" both the movie and its
     * episodes must fail: the column must be not like, AND m.id NOT IN the episodes whose column
     * is like '%X%'.
     */
    private void addCriteria(AttributeDesc aDesc, String aCheck) {
        if (aDesc.getType().isFile()) {
            if (aCheck != null) {
                StringBuilder b = new StringBuilder();
                b.append("(m.");
                b.append(aDesc.getDBColumn());
                b.append(aCheck);
                if (aCheck.startsWith(" not like ")) {
                    b.append(" AND m.id NOT IN ");
                } else {
                	b.append(" OR m.id IN ");
                }
                b.append("(SELECT DISTINCT e.movie_id FROM MOVIE_EPISODE e ");
                b.append("WHERE e.movie_id=");
                b.append("m.id AND e.");
                b.append(aDesc.getDBColumn());
                if (aCheck.startsWith(" not like ")) {
                    b.append(aCheck.replace(" not like ", " like "));
                } else {
                    b.append(aCheck);
                }
                b.append("))");
                mConditions.add(b.toString());
            }
        }
        else if (aDesc.getDBColumn() != null) {
            addSimpleCriteria(aDesc, aCheck);
        } else if (aDesc.getType().isPerson()) {
            addPersonCriteria(aDesc, aCheck);
        } else {
            addAttributeCriteria(aDesc, aCheck);
        }
    }

    /**
     * A null check adds nothing, since a plain column needs no join for sorting.
     */
    private void addSimpleCriteria(AttributeDesc aDesc, String aCheck) {
        if (aCheck != null) {
            mConditions.add("m." + aDesc.getDBColumn() + aCheck);
        }
    }

    /**
     * Creates a pair of inner joins per call. With mCount 0 and name N this gives "inner join
     * movie_attribute ma0 on m.id=ma0.movie_id" and a join of the attributes named N as a0.
     * Because the joins are inner, movies lacking the attribute drop out even when the check is
     * null.
     */
    private void addAttributeCriteria(AttributeDesc aDesc, String aCheck) {
        String ma = "ma" + mCount;
        String a = "a" + mCount;
        String aJoin = "inner join";
        mJoins.add(String.format("%2$s movie_attribute %1$s on m.id=%1$s.movie_id", ma, aJoin));
        mJoins.add(String.format("%4$s (select * from attribute where attribute_name='%3$s') %1$s on (%2$s.attribute_id=%1$s.id)", a, ma, aDesc.getName(), aJoin));
        if (aCheck != null) {
            // The name column is cast according to the attribute type, so dates and numbers
            // compare by value.
            mConditions.add(dbNizeColumn(aDesc.getType(), aDesc.getPrecision(), aDesc.getScale(), a + ".name") + aCheck);
        }
        mAlias.put(aDesc, a);
        mCount++;
    }

    /**
     * The attribute_name condition is added even when the check is null, so the joined
     * movie_person rows are always limited to this descriptor's name.
     */
    private void addPersonCriteria(AttributeDesc aDesc, String aCheck) {
        String mp = "mp" + mCount;
        String p = "p" + mCount;
        String aJoin = "inner join";
        mJoins.add(String.format("%2$s movie_person %1$s on m.id=%1$s.movie_id", mp, aJoin));
        mJoins.add(String.format("%3$s person %1$s on %2$s.person_id=%1$s.id", p, mp, aJoin));
        mConditions.add(String.format("%s.attribute_name='%s'", mp, aDesc.getName()));
        if (aCheck != null) {
            mConditions.add(String.format("%s.name %s", p, aCheck));
        }
        mAlias.put(aDesc, p);
        mCount++;
    }

    /**
     * Null values are dropped; the others are converted in order.
     */
    List<String> dbNizeValues(AttributeType aAttributeType, List<String> aValues) {
        List<String> aDbNized = new ArrayList<>();
        for (String aValue : aValues) {
            if (aValue != null) {
                aDbNized.add(dbNizeValue(aAttributeType, aValue));
            }
        }
        return aDbNized;
    }

    /**
     * Prefixes LIKE's own wildcards _ and % with the escape character, so they match literally.
     */
    String dbNizeLikeValue(String aValue, String aEscapeChar) {
        return aValue.replace("_", aEscapeChar + "_").replace("%", aEscapeChar + "%");
    }

    /**
     * Strings, files and persons are uppercased with quotes doubled, so o'neil gives 'O''NEIL'.
     * Dates and timestamps are both cast as date. For booleans, exactly "True" gives 'Y' and
     * anything else 'N'.
     */
    String dbNizeValue(AttributeType aAttributeType, String aValue) {
        StringBuilder b = new StringBuilder();
        if (aAttributeType.isString() || aAttributeType.isFile() || aAttributeType.isPerson()) {
            b.append("'");
            b.append(aValue.toUpperCase().replaceAll("'", "''"));
            b.append("'");
        } else if (aAttributeType.isDate() || aAttributeType.isTimestamp()) {
            b.append("cast('");
            b.append(aValue.replace("'", "''"));
            b.append("' as date)");
        } else if (aAttributeType.isBoolean()) {
            if (aValue.equals("True")) {
                b.append("'Y'");
            } else {
                b.append("'N'");
            }
        } else {
            b.append(numericLiteral(aValue));
        }
        return b.toString();
    }

    /**
     * A BigDecimal round trip writes a trimmed number, so " 7.50 " gives 7.50. Text that does not
     * parse is quoted with its quotes doubled instead.
     */
    private String numericLiteral(String aValue) {
        try {
            return new BigDecimal(aValue.trim()).toString();
        } catch (NumberFormatException e) {
            return "'" + aValue.replace("'", "''") + "'";
        }
    }

    /**
     * When both precision and scale are known the cast includes them, so 10 and 2 give
     * cast(a0.name as decimal(10,2)); otherwise it is plain decimal.
     */
    String dbNizeColumn(AttributeType aAttributeType, Integer aPrecision, Integer aScale, String aColumn) {
        StringBuilder b = new StringBuilder();
        if (aAttributeType.isDate()) {
            b.append("cast(");
            b.append(aColumn);
            b.append(" as date)");
        } else if (aAttributeType.isTimestamp()) {
            b.append("cast(");
            b.append(aColumn);
            b.append(" as datetime)");
        } else if (aAttributeType.isNumber() || aAttributeType.isPercent() || aAttributeType.isMoney()) {
            b.append("cast(");
            b.append(aColumn);
            if (aPrecision == null || aScale == null) {
                b.append(" as decimal)");
            } else {
                b.append(" as decimal(").append(aPrecision).append(",").append(aScale).append("))");
            }
        } else {
            b.append(aColumn);
        }
        return b.toString();
    }
}
