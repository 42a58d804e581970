/*
 * Lists the kinds of search, links some kinds to a system attribute descriptor, and puts kinds
 * into two static groups. getDesc returns null by default, and only ID, MRDATE, MPAA, RT, IMDB,
 * CSM, YEAR and BOX override it. fromString turns a name back into its constant and returns null
 * when no constant matches.
 */
package com.mivalix.remote.dto.movie;

import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;

import java.util.Arrays;
import java.util.List;

public enum SearchType {
    /**
     * ID returns the title descriptor, not an id attribute.
     */
    ID {
        @Override
        public AttributeDesc getDesc() {
            return SystemAttributes.TITLE;
        }
    },
    LIST,
    GENRE,
    MRDATE {
        @Override
        public AttributeDesc getDesc() {
            return SystemAttributes.MOVIE_RELEASE_DATE;
        }
    },
    PERSON,
    CTRY,
    CMPNY,
    LANG,
    MPAA {
        @Override
        public AttributeDesc getDesc() {
            return SystemAttributes.MPAA;
        }
    },
    TERM,
    RT {
        @Override
        public AttributeDesc getDesc() {
            return SystemAttributes.RT_RATING;
        }
    },
    IMDB {
        @Override
        public AttributeDesc getDesc() {
            return SystemAttributes.IMDB_RATING;
        }
    },
    CSM {
        @Override
        public AttributeDesc getDesc() {
            return SystemAttributes.CSM_SUGGESTED_AGE;
        }
    },
    YEAR {
        @Override
        public AttributeDesc getDesc() {
            return SystemAttributes.YEAR;
        }
    },
    BOX {
        @Override
        public AttributeDesc getDesc() {
            return SystemAttributes.BOX_OFFICE;
        }
    };

    /**
     * CSM is the only kind in this group whose getDesc is not null. Arrays.asList gives a list of
     * fixed size.
     */
    public static List<SearchType> ATTR_VAL_TYPE = Arrays.asList(GENRE, CTRY, CMPNY, LANG, CSM);

    /**
     * Every kind in this group has a descriptor from getDesc. ID, LIST, PERSON and TERM are in
     * neither group.
     */
    public static List<SearchType> DB_COL_TYPE = Arrays.asList(MRDATE, MPAA, RT, IMDB, YEAR, BOX);

    /**
     * Constants without a body use this default, so callers must handle null: for example,
     * GENRE.getDesc() returns null.
     */
    public AttributeDesc getDesc() {
        return null;
    }

    public boolean isList() {
        return LIST == this;
    }

    public boolean isGenre() {
        return GENRE == this;
    }

    public boolean isMovieReleaeDate() {
        return MRDATE == this;
    }

    public boolean isPerson() {
        return PERSON == this;
    }

    public boolean isYear() {
        return YEAR == this;
    }

    public boolean isCommonSense() {
        return CSM == this;
    }

    public boolean isImdb() {
        return IMDB == this;
    }

    public boolean isRottenTomatoes() {
        return RT == this;
    }

    public boolean isTerm() {
        return TERM == this;
    }

    public boolean isMpaa() {
        return MPAA == this;
    }

    public boolean isLanguage() {
        return LANG == this;
    }

    public boolean isCompany() {
        return CMPNY == this;
    }

    public boolean isCountry() {
        return CTRY == this;
    }

    /**
     * Scans every constant and compares the string with its name, case-sensitive. "YEAR" gives
     * YEAR, while "year" or null gives null instead of throwing an exception as valueOf would.
     */
    public static SearchType fromString(String aString) {
        for (SearchType t : values()) {
            if (t.toString().equals(aString)) {
                return t;
            }
        }
        return null;
    }

    public boolean isId() {
        return ID == this;
    }
}
