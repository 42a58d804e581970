/*
 * Spring repository for MovieRowConfig entities, using only what AbstractRepositoryImpl provides.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.movie.queue.MovieRowConfig;
import com.mivalix.domain.setting.MovieRowConfigRepository;

import org.springframework.stereotype.Repository;

@Repository
public class MovieRowConfigRepositoryImpl extends AbstractRepositoryImpl<MovieRowConfig> implements MovieRowConfigRepository {

}
