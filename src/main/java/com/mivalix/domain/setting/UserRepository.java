package com.mivalix.domain.setting;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.movie.MovieUser;

import java.util.Collection;
import java.util.List;

/**
 * Interface definition for the User Repository.
 *
 */
public interface UserRepository extends AbstractRepository<User> {
	/**
	 * Find a user by name
	 * 
	 * @param aName
	 * @return
	 */
	public User findByName(String aName);
	
	/**
	 * Filter user by name
	 * 
	 * @param aUsername
	 * @return
	 */
	public Long filterByUsername(String aUsername);
	
	/**
	 * Find filtered users
	 * 
	 * @return
	 */
	public Collection<User> findFiltered();
	
	/**
	 * Remove all movie users
	 */
	public void removeAllMovieUsers();

	/**
	 * Add a movie user
	 * 
	 * @param aMovieUser
	 */
	public void add(MovieUser aMovieUser);

	/**
	 * Delete all movie users for a specific set of users
	 * 
	 * @param aUsers
	 */
	public void deleteAllMovieUsers(Collection<User> aUsers);

	/**
	 * Retrieve the active users
	 * 
	 * @return
	 */
	public List<User> findActive();
}
