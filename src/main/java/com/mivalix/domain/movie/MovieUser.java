/*
 * JPA entity for the MOVIE_APP_USER join table: each row links one movie id to one app user id,
 * and the two columns together form the primary key. MovieUserPK is the id class, so its field
 * names match the entity's two @Id fields. Its equals and hashCode compare both ids null-safely,
 * as a composite key requires.
 */
package com.mivalix.domain.movie;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@IdClass(MovieUser.MovieUserPK.class)
@Table(name="MOVIE_APP_USER")
public class MovieUser {
  @Id @Column(name="MOVIE_ID") private Long mMovieId;
  @Id @Column(name="APP_USER_ID")private Long mUserId;

  public static class MovieUserPK implements Serializable {
    private static final long serialVersionUID = 5586383098127092999L;
    Long mMovieId;
    Long mUserId;

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Uses the usual 31-multiplier combination, with 0 for a null id, so equal keys hash
      // equally.
      result = prime * result + ((this.mMovieId == null) ? 0 : this.mMovieId.hashCode());
      result = prime * result + ((this.mUserId == null) ? 0 : this.mUserId.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      // Exact class comparison, so a subclass instance never equals a plain key.
      if (getClass() != obj.getClass())
        return false;
      MovieUserPK other = (MovieUserPK)obj;
      if (this.mMovieId == null) {
        if (other.mMovieId != null)
          return false;
      } else if (!this.mMovieId.equals(other.mMovieId))
        return false;
      if (this.mUserId == null) {
        if (other.mUserId != null)
          return false;
      } else if (!this.mUserId.equals(other.mUserId))
        return false;
      return true;
    }
  }

  public Long getMovieId() {
    return this.mMovieId;
  }

  public void setMovieId(Long aMovieId) {
    this.mMovieId = aMovieId;
  }

  public Long getUserId() {
    return this.mUserId;
  }

  public void setUserId(Long aUserId) {
    this.mUserId = aUserId;
  }
}
