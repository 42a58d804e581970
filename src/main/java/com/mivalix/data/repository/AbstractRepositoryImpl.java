package com.mivalix.data.repository;

import com.mivalix.common.RegExpUtility;
import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.common.AttributeType;
import com.mivalix.domain.movie.SearchResults;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Generic JPA repository. Queries use the entity class's simple name as the JPQL entity name and
 * as the native table name.
 */
public class AbstractRepositoryImpl<T extends AbstractPersistentObject> {

	/***** Constructors *************************************************************************/

	protected AbstractRepositoryImpl() {
		// Reads T from the subclass declaration. For example, extending
		// AbstractRepositoryImpl<AttributeValue> yields AttributeValue.class. A class that doesn't
		// directly extend this one with a concrete type argument fails this cast.
		mClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/***** Member Variables  ********************************************************************/

	private Class<T> mClass;

	private EntityManager mEntityManager;

	/***** Implementation ***********************************************************************/

	/** Find the object by it's id.
	 *  @param aId - the id
	 */
	public T findById(Long aId) {
		return mEntityManager.find(mClass, aId);
	}

	/** Calls merge on the specified object causing the entity to be attached an managed.  This
	 *  is the same as detaching an entity and calling merge() on it.
	 *  @param aObj - the object to merge
	 *  @return the managed entity, which takes later changes (a detached aObj stays detached)
	 */
	public T attach(T aObj) {
		return mEntityManager.merge(aObj);
	}

	/** Detach the specified entity
	 *  @param aObj - the entity to detach
	 */
	public void detach(T aObj) {
		mEntityManager.detach(aObj);
	}

	/** Detach the specified entity
	 *  @param aObjs - the entities to detach
	 */
	public void detach(Collection<T> aObjs) {
		for(T aObj : aObjs) mEntityManager.detach(aObj);
	}

	public Integer getCount() {
		Query aQuery = this.getEntityManager().createQuery(String.format(
				"SELECT COUNT(a) FROM %s a", this.mClass.getSimpleName()));
		// A JPQL COUNT yields a Long, which is narrowed here to an Integer.
		return ((Long)aQuery.getSingleResult()).intValue();
	}

	/** Flush all changes to the database
	 */
	public void flush() {
		mEntityManager.flush();
	}

	/** Format a value so it is inclusion in a search query.
	 *  @param aAttributeType - the type of value
	 *  @param aValue - the value
	 *  @return A string that can be used to compare against an attribute in the database.  This
	 *  method will properly format a non-string value to translate to an attribute comparison.
	 */
	public String dbNizeValue(AttributeType aAttributeType, String aValue) {

		StringBuilder b = new StringBuilder();

		// Quoted, with embedded quotes doubled: O'Brien becomes 'O''Brien'.
		if(aAttributeType.isString() || aAttributeType.isFile()) {
			b.append("'").append(aValue.replaceAll("'", "''")).append("'");
		}
		else if(aAttributeType.isDate()) {
			// Expects an 8-character YYYYMMDD value, which becomes cast('YYYY-MM-DD' as date).
			String aDate = formatDate(aValue);
			if(aDate == null) b.append("cast(null as date)");
			else b.append("cast('").append(aDate).append("' as date)");
		}
		else if(aAttributeType.isTimestamp()) {
			String aDateTime = formatDateTime(aValue);
			if(aDateTime == null) b.append("cast(null as datetime)");
			else b.append("cast('").append(aDateTime).append("' as datetime)");
		}
		else {
			// Any other type is appended as given, without quotes.
			b.append(aValue);
		}

		return b.toString();
	}

	/** Convert a string in the format YYYYMMDD to YYYY-MM-DD.
	 *  @param aYYYYMMDD - the date string as YYYYMMDD
	 *  @return Returns null if the specified parameter was invalid.
	 */
	public static String formatDate(String aYYYYMMDD) {

		// Only the length is checked. The characters are not validated as digits.
		if(aYYYYMMDD != null && aYYYYMMDD.length() == 8)
			return aYYYYMMDD.substring(0, 4) + "-" + aYYYYMMDD.substring(4, 6) + "-" + aYYYYMMDD.substring(6, 8);
		else
			return null;
	}

	/** Convert a string in the format YYYYMMDD or YYYYMMDDHHMMSS to YYYY-MM-DD HH:MM:SS.
	 *  @param aYYYYMMDDHHmmSS - the date string as YYYYMMDD or YYYYMMDDHHMMSS
	 *  @return Returns null if the specified parameter was invalid.
	 */
	public static String formatDateTime(String aYYYYMMDDHHmmSS) {

		// A length of 8 gets " 00:00:00" appended. A length of 14 is split into date and time.
		// Null or any other length gives null.
		if(aYYYYMMDDHHmmSS != null) {
			if(aYYYYMMDDHHmmSS.length() == 8)
				return formatDate(aYYYYMMDDHHmmSS) + " 00:00:00";
			else if(aYYYYMMDDHHmmSS.length() == 14)
				return aYYYYMMDDHHmmSS.substring(0, 4) + "-" + aYYYYMMDDHHmmSS.substring(4, 6) + "-" + aYYYYMMDDHHmmSS.substring(6, 8)
					+ " " +	aYYYYMMDDHHmmSS.substring(8, 10) + ":" + aYYYYMMDDHHmmSS.substring(10, 12) + ":" + aYYYYMMDDHHmmSS.substring(12, 14);
			else
				return null;
		}
		else
			return null;
	}


	/** Find the list of objects with the specified ids.  The returned list will be in the
	 *  same order as the ids passed in.  If one of the ids is not found, then it will not be
	 *  present in the result list.
	 *  @param aIds - a list of object ids
	 *  @return The list of objects that could be found.  If the input list was null or
	 *  empty, then the result list will be empty as well.
	 */
	@SuppressWarnings("unchecked")
	public List<T> findByIds(Long[] aIds) {

		List<T> results = new ArrayList<>();

		// A null or empty array returns an empty list without running a query.
		if(aIds != null && aIds.length > 0) {

			Query q = this.mEntityManager.createQuery(String.format(
					"SELECT a FROM %s a WHERE a.mId in (%s)", this.mClass.getSimpleName(), this.buildInList(aIds)));

			Map<Long, T> crossRef = makeCrossRefMap(q.getResultList());

			// Walking aIds instead of the query result keeps the caller's order. Missing ids are
			// skipped, and a repeated id adds the same entity twice.
			for(Long id : aIds) {
				T o = crossRef.get(id);
				if(o != null) results.add(o);
			}
		}

		return results;
	}

	/** Create a cross reference map.
	 *  @param aItems - list of items to create cross reference for, these will be keyed based on the id
	 *  @return a map keyed via ID
	 */
	private Map<Long, T> makeCrossRefMap(List<T> aItems) {

		// Ids from one query are unique, so no entry is overwritten.
		Map<Long, T> m = new HashMap<>();

		for(T aItem : aItems)
			m.put(aItem.getId(), aItem);

		return m;
	}

	/** Build the 'in' list of ids from the given object list.  The ids are separated by commas
	 *  without surrounding parens.
	 *  @param aObjects - the objects, the ids will be extracted from these objects
	 *  @return the in list contents, i.e. 1,3,5,6
	 */
	public String buildInList(Collection<? extends AbstractPersistentObject> aObjects) {

		Collection<Long> aIds = new ArrayList<>();
		for(AbstractPersistentObject aObj : aObjects) {
			aIds.add(aObj.getId());
		}

		// Collects the ids and reuses the array form. Objects {1,3,5} give "1,3,5".
		return this.buildInList(aIds.toArray(new Long[aIds.size()])).toString();
	}

	/** Build the 'in' list of ids from the given id list
	 *  @param aIds - the object ids id
	 *  @return the comma separated in list contents
	 */
	private StringBuilder buildInList(Long[] aIds) {

		StringBuilder inList = new StringBuilder();
		for(Long id : aIds) {
			// Commas go only between ids. An empty input gives an empty string.
			if(inList.length() > 0) inList.append(',');
			inList.append(id);
		}

		return inList;
	}

	/** Find the list of objects with the specified ids.  The returned list will be in the
	 *  same order as the ids passed in.  If one of the ids is not found, then it will not be
	 *  present in the result list.
	 *  @param aIds - a list of object ids
	 *  @return The list of objects that could be found.  If the input list was
	 *  empty, then the result list will be empty as well.
	 */
	public List<T> findByIds(List<Long> aIds) {
		// Unlike the array overload, a null list throws here.
		return this.findByIds(aIds.toArray(new Long[aIds.size()]));
	}

	/** Find the list of objects with the specified ids.  The returned list will be in the
	 *  same order as the ids passed in.  If one of the ids is not found, then it will not be
	 *  present in the result list.
	 *  @param aIds - a list of object ids
	 *  @return The list of objects that could be found.  If the input list was
	 *  empty, then the result list will be empty as well.
	 */
	public Collection<T> findByIds(Collection<Long> aIds) {
		return this.findByIds(aIds.toArray(new Long[aIds.size()]));
	}

	/** Persists an existing entity
	 *  @param obj - the entity to add to the repository
	 */
	public void add(T obj) {
		mEntityManager.persist(obj);
	}

	/** Deletes an existing entity
	 *  @param obj - the entity to remove from the repository
	 */
	public void delete(Object obj) {
		mEntityManager.remove(obj);
	}

	/** Deletes list of existing entities
	 *  @param objs - the entities to remove from the repository
	 */
	public void deleteAll(Collection<? extends AbstractPersistentObject> objs) {
		for(Object obj : objs) {
			delete(obj);
		}
	}

	/** Deletes all persisted entities
	 */
	public void deleteAll() {
		for(T obj : all()) {
			delete(obj);
		}
	}

	/** Returns all of the entities in the persistence store
	 *  @return the list of all entities
	 */
	@SuppressWarnings({ "cast", "unchecked" })
	public Collection<T> all() {
		// Copied into a new list, so callers can modify it, for example while deleteAll removes
		// entities.
		return new ArrayList<>((List<T>)
				mEntityManager.createQuery(String.format("SELECT x FROM %s x", this.mClass.getSimpleName()))
				.getResultList());
	}

	@PersistenceContext
	public void setEntityManager(EntityManager aEntityManager) {
		mEntityManager = aEntityManager;
	}

	public EntityManager getEntityManager() { return mEntityManager; }

	/**
	 * Returns null for an empty list instead of throwing.
	 */
	protected <K> K first(List<?> list) {
		if (!list.isEmpty())
			return (K) list.get(0);
		else
			return null;
	}

	/** Wrap the given column in a TRANSLATE call that replaces accented characters with their
	 *  unaccented counterparts, so that regular expression searches ignore accents.
	 *  @param aColumnName - the column to translate
	 *  @return the SQL expression
	 */
	public String removeAccents(String aColumnName) {
		// TRANSLATE maps each character to the one at the same position in aRegularEx, so É at
		// index 2 becomes E. Both strings hold 40 characters and must stay aligned.
		final String aAccentsEx =  "ÁÇÉÍÓÚÀÈÌÒÙÂÊÎÔÛÃÕËÜáçéíóúàèìòùâêîôûãõëü";
		final String aRegularEx = "ACEIOUAEIOUAEIOUAOEUaceiouaeiouaeiouaoeu";
		return "TRANSLATE(" + aColumnName + ", '" + aAccentsEx + "','" + aRegularEx + "')";
	}

	/** Find the all the records that begin with the given string at the start of a word within
	 * the sentence.
	 * @param aName - the whole word to match, do not place leading and trailing wild cards, they
	 * will be added automatically
	 * @param aMaxResults - the maximum number of results
	 *
	 * @return The results.  The complete flag for the search results is set to true if the total
	 * number of items fall within the max results.
	 */
	@SuppressWarnings("unchecked")
	public SearchResults<T> findLikeName(String aName, Integer aMaxResults) {

		// Fetches one row more than aMaxResults. With a maximum of 10, an 11th row shows that more
		// rows exist.
		String aSQL = String.format(
				"SELECT * FROM %s m WHERE REGEXP_MATCHES(%s, ?1) ORDER BY m.name LIMIT %d",
				this.mClass.getSimpleName(), this.removeAccents("m.name"),
				aMaxResults + 1);

		Query aQuery = this.getEntityManager().createNativeQuery(aSQL, mClass);
		// Case-insensitive match at the start of the name or right after a space. "ste" matches
		// "Steve" and "Mary Stewart", but not "Esteban". Accents are removed from the column only,
		// not from aName.
		aQuery.setParameter(1, "(?i)^(.*[ ])?(" + RegExpUtility.convertForSQLQuery(aName) + ")(.*)");
		SearchResults<T> aResults = new SearchResults<>();
		List<T> aItems = aQuery.getResultList();
		// The extra row, when present, is dropped from the items.
		aResults.setComplete(aItems.size() <= aMaxResults);
		aResults.setItems(aItems.size() > aMaxResults ? new ArrayList<>(aItems.subList(0, aMaxResults)) : aItems);

		return aResults;
	}
}
