/*
 * Gives MovieRowConfig the generic repository operations and adds no queries of its own.
 */
package com.mivalix.domain.setting;

import com.mivalix.domain.AbstractRepository;
import com.mivalix.domain.movie.queue.MovieRowConfig;

public interface MovieRowConfigRepository extends AbstractRepository<MovieRowConfig>
{

}
