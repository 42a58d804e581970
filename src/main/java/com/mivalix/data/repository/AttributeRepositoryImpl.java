/*
 * Queries AttributeValue entities by attribute name. It can count them, find the ones no
 * MovieAttribute or PersonAttribute refers to, look one up by exact value, and search names by
 * word prefix. Every query binds the descriptor's name as a parameter rather than formatting it
 * into the text. The prefix search reads either the attribute table or a Movie column named by the
 * descriptor. It fetches one row past the limit only to tell whether the list was cut short, and
 * uses the inherited removeAccents so that accented and plain letters match alike.
 */
package com.mivalix.data.repository;

import com.mivalix.common.RegExpUtility;
import com.mivalix.domain.attribute.AttributeRepository;
import com.mivalix.domain.attribute.AttributeSearchResults;
import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.importers.AttributeDesc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class AttributeRepositoryImpl extends AbstractRepositoryImpl<AttributeValue> implements AttributeRepository {

	/** @see com.mivalix.domain.attribute.AttributeRepository#getCount(com.mivalix.domain.importers.AttributeDesc)
	 */
	public Integer getCount(AttributeDesc aDesc) {

		// Unlike the inherited getCount(), this counts only the values that belong to one
		// attribute name.
		Query aQuery = this.getEntityManager().createQuery(
				"SELECT COUNT(i) FROM AttributeValue i WHERE i.mAttributeName = :aAttributeName");
		aQuery.setParameter("aAttributeName", aDesc.getName());
		return ((Long)aQuery.getSingleResult()).intValue();
	}

	/** @see com.mivalix.domain.attribute.AttributeRepository#findUnlinked(com.mivalix.domain.importers.AttributeDesc)
	 */
	@SuppressWarnings("unchecked")
	public Collection<AttributeValue> findUnlinked(AttributeDesc aDesc) {

		// A value counts as unlinked only when its id is in neither subquery, so it must be unused
		// by both movies and people.
		Query aQuery = this.getEntityManager().createQuery(
				"SELECT i FROM AttributeValue i WHERE i.mAttributeName = :aAttributeName AND i.mId " +
				"NOT IN (SELECT DISTINCT mi.mAttributeValue.mId FROM MovieAttribute mi) AND i.mId " +
				"NOT IN (SELECT DISTINCT mi.mAttributeValue.mId FROM PersonAttribute mi)");
		aQuery.setParameter("aAttributeName", aDesc.getName());
		return aQuery.getResultList();
	}

	/** @see com.mivalix.domain.attribute.AttributeRepository#findByValue(java.lang.String, com.mivalix.domain.importers.AttributeDesc)
	 */
	public AttributeValue findByValue(String aValue, AttributeDesc aDesc) {
		Query aQuery = this.getEntityManager().createQuery(
				"SELECT x FROM AttributeValue x WHERE x.mValue = :aValue AND x.mAttributeName = :aAttributeName");
		aQuery.setParameter("aValue", aValue);
		aQuery.setParameter("aAttributeName", aDesc.getName());
		@SuppressWarnings("unchecked")
		List<AttributeValue> aList = aQuery.getResultList();

		// When several rows share the same text and name, the first is returned; the query has no
		// ordering, so which row that is is not fixed.
		if(!aList.isEmpty()) return aList.get(0);
		else return null;
	}

	/** @see com.mivalix.domain.attribute.AttributeRepository#findLikeName(com.mivalix.domain.importers.AttributeDesc, java.lang.String, java.lang.Integer)
	 */
	@SuppressWarnings("unchecked")
	public AttributeSearchResults findLikeName(AttributeDesc aDesc, String aName, Integer aMaxResults) {

		aName = RegExpUtility.convertForSQLQuery(aName);
		// Matches when the name starts the value or follows a space, ignoring case: 'star' matches
		// 'Star Wars' and 'Lone Star' but not 'Mustard'.
		String aPattern = "(?i)^(.*[ ])?(" + aName + ")(.*)";

		javax.persistence.Query aQuery = null;

		// Without a DB column the names come from the attribute table, filtered by attribute name;
		// with one, the distinct values of that Movie column are searched instead.
		if(aDesc.getDBColumn() == null) {
			aQuery = this.getEntityManager().createNativeQuery(String.format(
					"SELECT li.name FROM attribute li WHERE REGEXP_MATCHES(%s, ?1) AND " +
					"li.attribute_name = ?2 ORDER BY li.name LIMIT %d", this.removeAccents("li.name"),
					aMaxResults + 1));
			aQuery.setParameter(1, aPattern);
			aQuery.setParameter(2, aDesc.getName());
		}
		else {

			// Only movie columns are supported; a descriptor with a column on any other entity
			// type throws.
			if(aDesc.getEntityType().isMovie()) {
				String aCol = "m." + aDesc.getDBColumn();
				aQuery = this.getEntityManager().createNativeQuery(String.format(
						"SELECT DISTINCT %1$s FROM Movie m WHERE REGEXP_MATCHES(%1$s, ?1) ORDER BY %1$s LIMIT %2$s",
						this.removeAccents(aCol), aMaxResults + 1));
				aQuery.setParameter(1, aPattern);
			}
			else
				throw new RuntimeException("Entity type is not supported by this method.");
		}

		AttributeSearchResults aSearchResults = new AttributeSearchResults();
		List<String> aAttrs = new ArrayList<>();

		List aResultList = aQuery.getResultList();
		// Keeps at most aMaxResults names: with a limit of 5, six rows fetched yield five names
		// and an incomplete flag.
		for(Object aObject : aResultList) if(aAttrs.size() < aMaxResults) aAttrs.add((String) aObject);

		aSearchResults.setNames(aAttrs);
		// One extra row is fetched. More than aMaxResults rows marks the results incomplete, and
		// the extra name is left out of the list.
		aSearchResults.setCompleteResults(aResultList.size() <= aMaxResults);

		return aSearchResults;
	}
}
