/*
 * Loads movie lists for one user page by page, by a regular-expression match on the label, by
 * system label and by the global flag, and brings every non-admin user's list links in line with
 * the admin user's links. The two searches fetch one row past the limit and use that extra row to
 * decide whether the SearchResults are complete. updateUserListsOfMoviesLinks builds on findGlobal
 * and the injected user repository, edits each user's UserMovieList collection in memory and
 * flushes at the end.
 */
package com.mivalix.data.repository;

import com.mivalix.common.RegExpUtility;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.list.ListOfMoviesRepository;
import com.mivalix.domain.movie.SearchResults;
import com.mivalix.domain.setting.User;
import com.mivalix.domain.setting.UserMovieList;
import com.mivalix.domain.setting.UserRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * This repository performs operations against the database for {@link ListOfMovies} objects.
 */
@Repository
public class ListOfMoviesRepositoryImpl extends AbstractRepositoryImpl<ListOfMovies> implements ListOfMoviesRepository {

	/**
	 * User repository provides user information .
	 */
	@Autowired
	UserRepository mUserRepository;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.list.ListOfMoviesRepository#findByUser(com.mivalix.domain.setting.User, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public SearchResults<ListOfMovies> findByUser(final User aUser, final Integer aOffset, final Integer aMaxResults) {
		final List<ListOfMovies> aList = new ArrayList<ListOfMovies>();
		boolean aComplete = true;

		// Only enabled links in APP_USER_LIST count, in SEQ_NUM order, and one extra row is asked
		// for; with offset 20 and max 10 the query uses LIMIT 11 OFFSET 20.
		final Query aQuery = getEntityManager().createNativeQuery(String.format("SELECT ml.* FROM LIST ml INNER JOIN APP_USER_LIST ul ON ml.ID = ul.LIST_ID WHERE ul.APP_USER_ID = %d AND ul.DISABLED = 'N' ORDER BY ul.SEQ_NUM LIMIT %d OFFSET %d", aUser.getId(), aMaxResults + 1, aOffset), ListOfMovies.class);

		final List<ListOfMovies> aTmp = aQuery.getResultList();
		// When the extra row came back there are more pages: 11 rows with max 10 keeps the first
		// 10 and sets complete to false.
		if (aTmp.size() > aMaxResults) {
			aList.addAll(aTmp.subList(0, aMaxResults));
			aComplete = false;
		} else {
			aList.addAll(aTmp);
		}
		return new SearchResults<ListOfMovies>(aList, aComplete);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.list.ListOfMoviesRepository#findLikeName(java.lang.String, java.lang.Integer)
	 */
	@Override
	public SearchResults<ListOfMovies> findLikeName(final String aName, final Integer aMaxResults) {
		final String aSQL = String.format("SELECT * FROM LIST m WHERE REGEXP_MATCHES(m.label, ?1) ORDER BY m.label LIMIT %d", aMaxResults + 1);
		final Query aQuery = getEntityManager().createNativeQuery(aSQL, ListOfMovies.class);
		// The converted name must match case-insensitively at the start of the label or right
		// after a space; it is bound as parameter 1 rather than placed in the SQL text.
		aQuery.setParameter(1, String.format("(?i)^(.*[ ])?(%s)(.*)", RegExpUtility.convertForSQLQuery(aName)));
		final SearchResults<ListOfMovies> aResults = new SearchResults<ListOfMovies>();
		aResults.setItems(aQuery.getResultList());
		// Unlike findByUser, the items are not trimmed, so up to aMaxResults + 1 lists can be
		// returned when complete is false.
		aResults.setComplete(aResults.getItems().size() <= aMaxResults);
		return aResults;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.list.ListOfMoviesRepository#findSystemByName(java.lang.String)
	 */
	@Override
	public ListOfMovies findSystemByName(final String aLabel) {
		// Only lists flagged as system lists are looked at; of several with the same label, first
		// picks one from the result list.
		final Query aQuery = getEntityManager().createQuery("SELECT l FROM ListOfMovies l WHERE mLabel = :aLabel AND mSystem = :aSystem");
		aQuery.setParameter("aLabel", aLabel);
		aQuery.setParameter("aSystem", true);
		return first(aQuery.getResultList());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.list.ListOfMoviesRepository#findGlobal()
	 */
	@Override
	public List<ListOfMovies> findGlobal() {
		final Query aQuery = getEntityManager().createQuery("SELECT m FROM ListOfMovies m WHERE m.mGlobal=:aGlobal ORDER BY m.mLabel");
		aQuery.setParameter("aGlobal", true);
		return new ArrayList<ListOfMovies>(aQuery.getResultList());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mivalix.domain.list.ListOfMoviesRepository#updateUserListsOfMoviesLinks()
	 */
	@Override
	public void updateUserListsOfMoviesLinks() {
		final List<ListOfMovies> aGlobalLists = findGlobal();
		// The user named "admin" serves as the template and is taken out of the user collection so
		// the loops below never change it as an ordinary user.
		final User aAdminUser = mUserRepository.findByName("admin");
		final Collection<User> aUsers = mUserRepository.all();
		aUsers.remove(aAdminUser);

		// Make sure Admin users contains links for all global lists ...

		for (ListOfMovies aList : aGlobalLists) {
			// Missing admin links to global lists are created with sequence 1000 and flushed right
			// away, before the other users are compared against them.
			UserMovieList aAdminUML = aAdminUser.findUserMovieList(aList);
			if (aAdminUML == null) {
				aAdminUML = new UserMovieList();
				aAdminUML.setHolder(aAdminUser);
				aAdminUML.setListOfMovies(aList);
				aAdminUML.setSequence(1000);
				aAdminUser.getUserMovieLists().add(aAdminUML);
				mUserRepository.flush();
			}
		}

		// Now check all other users to make sure that they also contain all global lists and any that
		// shouldn't be there are addressed ...

		for (UserMovieList aAdminUML : aAdminUser.getUserMovieLists()) {
			final ListOfMovies aListOfMovies = aAdminUML.getListOfMovies();
			for (User aUser : aUsers) {
				// A disabled admin link removes the same list from every other user, detaching and
				// deleting the link; an enabled one adds the link where it is absent, with its
				// sequence set by the renumbering below.
				if (aAdminUML.isDisabled()) {
					final UserMovieList aUML = aUser.findUserMovieList(aListOfMovies);
					if (aUML != null) {
						aUser.getUserMovieLists().remove(aUML);
						aUML.setUser(null);
						delete(aUML);
					}
				} else {
					UserMovieList aUML = aUser.findUserMovieList(aListOfMovies);
					if (aUML == null) {
						aUML = new UserMovieList();
						aUML.setHolder(aUser);
						aUML.setListOfMovies(aListOfMovies);
						aUser.getUserMovieLists().add(aUML);
					}
				}
			}
		}

		// Ensure sequence numbers are properly set
		for (User aUser : aUsers) {
			// Each non-admin user's links get sequences 1, 2, 3 and so on in the collection's
			// iteration order; three links become 1, 2 and 3 whatever they held before.
			int aSeq = 0;
			for (UserMovieList aUML : aUser.getUserMovieLists()) {
				++aSeq;
				aUML.setSequence(aSeq);
			}
		}

		// Save changes.

		mUserRepository.flush();
	}
}
