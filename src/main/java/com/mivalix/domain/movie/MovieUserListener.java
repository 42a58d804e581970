/*
 * JPA entity listener whose persist, update and remove callbacks all set the same static flag on
 * UserAppMovieManager. The flag marks that an update is required; the flag is set before the
 * database change happens. The callbacks take Object, so one listener can serve several entity
 * classes. logType formats a one-line description for the entity types it knows.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.list.ListFilterAttribute;
import com.mivalix.domain.list.ListMovie;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.setting.FilteredUserMovieList;
import com.mivalix.domain.setting.UserAppMovieManager;

import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;

public class MovieUserListener {
  /**
   * Runs before insert; which entity was persisted does not matter, only that something changed.
   */
  @PrePersist
  void onPrePersist(Object aEntity) {
    UserAppMovieManager.setRequiresUpdate(true);
  }

  @PreUpdate
  void onPreUpdate(Object aEntity) {
    UserAppMovieManager.setRequiresUpdate(true);
  }

  @PreRemove
  void onPreRemove(Object aEntity) {
    UserAppMovieManager.setRequiresUpdate(true);
  }

  /**
   * Checks types in order and the first match wins; an unknown type prints nothing. Example: event
   * "PERSIST" with a Movie titled "X" prints "PERSIST-MOVIE: X". Several branches walk related
   * objects, such as the list, movie, person or user, to build the label.
   */
  private void logType(Object aEntity, String aEventType) {
    if ((aEntity instanceof Movie)) {
      System.out.println(aEventType + "-MOVIE: " + ((Movie)aEntity).getTitle());
    } else if ((aEntity instanceof Episode)) {
      System.out.println(aEventType + "-EPISODE: " + ((Episode)aEntity).getFullTitle());
    } else if ((aEntity instanceof MovieAttribute)) {
      System.out.println(aEventType + "-MOVIE_ATTRIBUTE: " + ((MovieAttribute)aEntity).getDesc().getName() + "=" + ((MovieAttribute)aEntity).getValue());
    } else if ((aEntity instanceof MoviePerson)) {
      System.out.println(aEventType + "-MOVIE_PERSON: " + ((MoviePerson)aEntity).getMovie().getTitle() + " / " + ((MoviePerson)aEntity).getPerson().getName());
    } else if ((aEntity instanceof FilteredUserMovieList)) {
      System.out.println(aEventType + "-USER_LIST: " + ((FilteredUserMovieList)aEntity).getUser().getName() + " / " + ((FilteredUserMovieList)aEntity).getListOfMovies().getLabel());
    } else if ((aEntity instanceof ListFilterAttribute)) {
      System.out.println(aEventType + "-LIST_FILTER_ATTRIBUTE: " + ((ListFilterAttribute)aEntity).getListOfMovies().getLabel() + " / " + ((ListFilterAttribute)aEntity).getDesc().getName() + "=" + ((ListFilterAttribute)aEntity).getValue());
    } else if ((aEntity instanceof ListMovie)) {
      System.out.println(aEventType + "-LIST_MOVIE: " + ((ListMovie)aEntity).getListOfMovies().getLabel() + " / " + ((ListMovie)aEntity).getMovie().getTitle());
    } else if ((aEntity instanceof ListOfMovies))
      System.out.println(aEventType + "-LIST_OF_MOVIE: " + ((ListOfMovies)aEntity).getLabel());
  }
}
