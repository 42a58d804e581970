/*
 * Persists the link between a movie and a person under a named attribute as a MOVIE_PERSON row,
 * with an optional character name, credits and team marker. Setters for those text columns
 * truncate to the declared maximum lengths. Equality and hashing use only the attribute name,
 * movie and person, so the same person under two attributes gives two distinct links, while
 * sequence, character, credits and team are ignored. Static helpers turn link collections into
 * parallel lists of person names or character names.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.person.Person;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * A connector between a movie and a person.
 */
@Entity
@EntityListeners({MovieUserListener.class})
@Table(name="MOVIE_PERSON")
public class MoviePerson extends AbstractPersistentObject
{
    // Applied by the setters through StringUtils.truncate: a 300-character credit keeps its first
    // 255 characters, and null stays null.
    public static final Integer CHARACTER_MAX_LENGTH = 255;
    public static final Integer CREDITS_MAX_LENGTH = 255;
    public static final Integer TEAM_MAX_LENGTH = 5;

    @ManyToOne(optional=false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action=NotFoundAction.IGNORE)
    @JoinColumn(name="MOVIE_ID", referencedColumnName="ID")
    private Movie mMovie;
    
    // The person is fetched eagerly with a join; with NotFound IGNORE a missing person row leaves
    // this field null.
    @ManyToOne(optional=true, fetch=FetchType.EAGER)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @Fetch(FetchMode.JOIN)
    @NotFound(action=NotFoundAction.IGNORE)
    @JoinColumn(name="PERSON_ID", referencedColumnName="ID")
    private Person mPerson;
    
    @Column(name="ORDINAL")
    private Integer mSequence;
    
    // Used as the key into SystemAttributes.MAP_BY_NAME by getDesc; a name absent from that map
    // gives null.
    @Column(name="ATTRIBUTE_NAME")
    private String mAttributeName;
    
    @Column(name="CHARACTER_NAME")
    private String mCharacterName;
    
    @Column(name="CREDITS")
    private String mCredits;
    
    @Column(name="TEAM")
    private String mTeam;
    
    
    public Movie getMovie() {
        return mMovie;
    }
    public void setMovie(Movie aMovie) {
        mMovie = aMovie;
    }
    
    public Person getPerson() {
        return mPerson;
    }
    public void setPerson(Person aPerson) {
        mPerson = aPerson;
    }
    
    public Integer getSequence() {
        return mSequence;
    }
    public void setSequence(Integer aSequence) {
        mSequence = aSequence;
    }
    
    public String getCharacterName() {
        return mCharacterName;
    }
    public void setCharacterName(String aCharacterName) {
        mCharacterName = StringUtils.truncate(aCharacterName, CHARACTER_MAX_LENGTH);
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes the same three fields equals compares, in a fixed order, so equal links hash
        // alike.
        result = prime * result + ((mAttributeName == null) ? 0 : mAttributeName.hashCode());
        result = prime * result + ((mMovie == null) ? 0 : mMovie.hashCode());
        result = prime * result + ((mPerson == null) ? 0 : mPerson.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a plain MoviePerson.
        if (getClass() != obj.getClass())
            return false;
        MoviePerson other = (MoviePerson) obj;
        if (mAttributeName == null) {
            if (other.mAttributeName != null)
                return false;
        } else if (!mAttributeName.equals(other.mAttributeName))
            return false;
        if (mMovie == null) {
            if (other.mMovie != null)
                return false;
        } else if (!mMovie.equals(other.mMovie))
            return false;
        if (mPerson == null) {
            if (other.mPerson != null)
                return false;
        } else if (!mPerson.equals(other.mPerson))
            return false;
        return true;
    }

    // A null collection yields an empty list; names follow the collection's iteration order.
    public static List<String> toPersonNames(Collection<MoviePerson> aMoviePersons) 
    {
        List<String> aNames = new ArrayList<>();
        
        if (aMoviePersons != null) {
            for (MoviePerson aMoviePerson : aMoviePersons) {
                aNames.add(aMoviePerson.getPerson().getName());
            }
        }
        
        return aNames;
    }

    public static List<String> toCharacters(List<MoviePerson> aMoviePersons)
    {
        List<String> aCharacters = new ArrayList<>();
        if (aMoviePersons != null) {
            for (MoviePerson aMoviePerson : aMoviePersons) {
                // Null character names are kept as null entries, so the result matches the input
                // in size and order.
                aCharacters.add(aMoviePerson.getCharacterName());
            }
        }
        return aCharacters;
    }
    
    public AttributeDesc getDesc() {
        return SystemAttributes.MAP_BY_NAME.get(mAttributeName);
    }
    
    public String getAttributeName() {
        return mAttributeName;
    }
    public void setAttributeName(String aAttributeName) {
        mAttributeName = aAttributeName;
    }

    public String getCredits() {
        return mCredits;
    }
    public void setCredits(String aCredits) {
        mCredits = StringUtils.truncate(aCredits, CREDITS_MAX_LENGTH);
    }
    
    public String getTeam() {
        return mTeam;
    }
    public void setTeam(String aTeam) {
        // Truncated to 5 characters; isTeamedWith is true only when the stored value is exactly
        // "&".
        mTeam = StringUtils.truncate(aTeam, TEAM_MAX_LENGTH);
    }
    
    public boolean isTeamedWith() {
        return "&".equals(mTeam);
    }
}
