/*
 * Records one stored image of a person as a row in PERSON_IMAGE, tied to the person by PERSON_ID:
 * its location, its pixel width and height, and an ordinal. Width and height are Integer fields
 * and may be null. Two images are equal when they share location and person, and hashCode mixes
 * the same two fields, so the pair can serve as a key in hash-based collections.
 */
package com.mivalix.domain.person;

import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.Image;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "PERSON_IMAGE")
public class PersonImage extends AbstractPersistentObject implements Image
{
	/**
	 * This owner link is required. With NotFound IGNORE, a PERSON_ID that matches no person row
	 * loads as a null person instead of failing.
	 */
	@ManyToOne(optional = false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn(name = "PERSON_ID", referencedColumnName = "ID")
    private Person mPerson;
    /**
     * The sequence property maps to the ORDINAL column. This class exposes only a setter for it.
     */
    @Column(name = "ORDINAL")
    private Integer mSequence;
    @Column(name = "LOCATION")
    private String mLocation;
    @Column(name = "WIDTH")
    private Integer mWidth;
    @Column(name = "HEIGHT")
    private Integer mHeight;


    public void setSequence(final Integer aSequence)
    {
        this.mSequence = aSequence;
    }

    public String getLocation()
    {
        return mLocation;
    }

    public void setLocation(final String aLocation)
    {
        this.mLocation = aLocation;
    }
    
    /**
     * Hashing starts at 1, then 31 times that plus the location hash, then 31 times the result
     * plus the person hash. Null fields add 0, so an image with neither field set hashes to 961.
     */
    public int hashCode() 
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mLocation == null) ? 0 : mLocation.hashCode());
        result = prime * result + ((mPerson == null) ? 0 : mPerson.hashCode());
        return result;
    };

    /**
     * Unlike PersonAttribute, this uses getClass, so a subclass instance never equals a plain
     * PersonImage, even with the same location and person.
     */
    public boolean equals(Object obj) 
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PersonImage other = (PersonImage) obj;
        if (mLocation == null) 
        {
            if (other.mLocation != null)
                return false;
        } 
        else if (!mLocation.equals(other.mLocation))
            return false;
        if (mPerson == null) 
        {
            if (other.mPerson != null)
                return false;
        } 
        else if (!mPerson.equals(other.mPerson))
            return false;
        return true;
    };
    public Integer getWidth()
    {
        return mWidth;
    }
    public void setWidth(final Integer aWidth)
    {
        mWidth = aWidth;
    }
    public Integer getHeight()
    {
        return mHeight;
    }
    public void setHeight(final Integer aHeight)
    {
        mHeight = aHeight;
    }

    public Person getPerson()
    {
        return mPerson;
    }

    public void setPerson(final Person aPerson)
    {
        mPerson = aPerson;
    }
}
