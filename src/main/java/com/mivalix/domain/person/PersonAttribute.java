/*
 * Ties one attribute value to the person it describes and stores the pair as a row in
 * PERSON_ATTRIBUTE, linked by PERSON_ID. The generic setEntity entry point from the attribute base
 * class narrows its argument to a Person, so code that handles any major entity can still attach
 * the owner. Equality and hashing use only the attribute value and the owning person, so two rows
 * with the same value for the same person compare equal whatever else differs.
 */
package com.mivalix.domain.person;

import com.mivalix.domain.AbstractMajorEntity;
import com.mivalix.domain.attribute.EntityAttribute;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "PERSON_ATTRIBUTE")
public class PersonAttribute extends EntityAttribute<Person>
{
    /**
     * This link to the owner is required. With NotFound IGNORE, a PERSON_ID that matches no person
     * row loads as a null person instead of raising an error.
     */
    @ManyToOne (optional = false)
    @LazyToOne(LazyToOneOption.NO_PROXY)
    @NotFound(action = NotFoundAction.IGNORE)
    @JoinColumn (name = "PERSON_ID", referencedColumnName = "ID")
    private Person mPerson;

    public PersonAttribute()
    {
        super();
    }

    public Person getPerson()
    {
        return mPerson;
    }

    public void setPerson(final Person aPerson)
    {
        mPerson = aPerson;
    }

    /**
     * The cast is unchecked, so passing a major entity that is not a Person throws
     * ClassCastException. A null argument clears the owner.
     */
    @Override
    public void setEntity(AbstractMajorEntity aEntity)
    {
        mPerson = (Person)aEntity;
    }
    
    public int hashCode() 
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mAttributeValue == null) ? 0 : mAttributeValue.hashCode());
        result = prime * result + ((mPerson == null) ? 0 : mPerson.hashCode());
        return result;
    };

    /**
     * The instanceof test lets a subclass instance equal a PersonAttribute that has the same value
     * and person.
     */
    public boolean equals(Object obj) 
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof PersonAttribute))
            return false;
        PersonAttribute other = (PersonAttribute) obj;
        if (mAttributeValue == null) 
        {
            if (other.mAttributeValue != null)
                return false;
        } 
        else if (!mAttributeValue.equals(other.mAttributeValue))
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
}
