/*
 * Import settings shared by queue rows: a custom-config flag, the rows that refer to this config,
 * and ordered scrapper config rows from which a scrapper strategy is built on demand.
 */
package com.mivalix.domain.movie.queue;

import com.mivalix.domain.AbstractEntity;
import com.mivalix.domain.importers.ScrapperConfigRow;
import com.mivalix.domain.importers.ScrapperStrategy;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "MOVIE_ROW_CONFIG")
public class MovieRowConfig extends AbstractEntity {

    @Type(type = "com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name = "IS_CUSTOM_IMPORT_CONFIG")
    private boolean                    mCustomImportConfig;

    /**
     * Both lists are the inverse side, owned by mMovieRowConfig on the child; with cascade ALL,
     * persisting, merging or removing this config does the same to its children.
     */
    @OneToMany(mappedBy = "mMovieRowConfig", cascade = CascadeType.ALL)
    private List<ImportMovieRow>       mImportMovieRows     = new ArrayList<ImportMovieRow>();

    @OneToMany(mappedBy = "mMovieRowConfig", cascade = CascadeType.ALL)
    @OrderBy("mSequence")
    private List<ScrapperConfigRow>    mScrapperConfigRows  = new ArrayList<ScrapperConfigRow>();

    @Transient
    private ScrapperStrategy           mScrapperStrategy;

    public MovieRowConfig() {
        super();
    }

    /**
     * Returns null unless the custom flag is set. Otherwise it builds the strategy from the config
     * rows when there is at least one and caches it in the transient field. The strategy is
     * therefore not stored and is built again for each loaded instance.
     */
    public ScrapperStrategy getScrapperStrategy() {
        if(isCustomImportConfig()) {
            if(mScrapperStrategy == null && mScrapperConfigRows != null && !mScrapperConfigRows.isEmpty()) {
                mScrapperStrategy = new ScrapperStrategy(mScrapperConfigRows);
            }
            return mScrapperStrategy;
        }
        return null;
    }

    public boolean isCustomImportConfig() {
        return mCustomImportConfig;
    }

    public void setCustomImportConfig(boolean aCustomImportConfig) {
        this.mCustomImportConfig = aCustomImportConfig;
    }

}
