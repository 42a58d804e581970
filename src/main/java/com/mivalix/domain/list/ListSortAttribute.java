/*
 * Persists one sort rule of a movie list as an attribute name, direction and position. Its name
 * resolves to an AttributeDesc through SystemAttributes.
 */
package com.mivalix.domain.list;

import com.mivalix.domain.AbstractPersistentObject;
import com.mivalix.domain.common.SystemAttributes;
import com.mivalix.domain.importers.AttributeDesc;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "LIST_SORT_ATTR")
public class ListSortAttribute extends AbstractPersistentObject {

    @Column(name="SEQ_NUM")
    private Integer mSequence;

    /**
     * NotFound IGNORE makes a LIST_ID with no matching row load as null instead of raising an
     * error. NO_PROXY avoids a proxy object for the lazy reference.
     */
    @ManyToOne(optional = false)
    @LazyToOne( LazyToOneOption.NO_PROXY )
    @NotFound( action = NotFoundAction.IGNORE )
    @JoinColumn(name = "LIST_ID", referencedColumnName = "ID")
    private ListOfMovies mListOfMovies;

    @Column(name="ATTRIBUTE_NAME")
    private String mAttributeName;

    @Type(type="com.mivalix.domain.ZeroOneBooleanUserType")
    @Column(name="ASCENDING")
    private boolean mAscending;

    public Integer getSequence() {
        return mSequence;
    }

    public void setSequence(Integer aSequence) {
        mSequence = aSequence;
    }

    public ListOfMovies getListOfMovies() {
        return mListOfMovies;
    }

    public void setListOfMovies(ListOfMovies aListOfMovies) {
        mListOfMovies = aListOfMovies;
    }

    public boolean isAscending() {
        return mAscending;
    }

    public void setAscending(boolean aAscending) {
        mAscending = aAscending;
    }

    /**
     * Valid only when a name is set. ListOfMovies.getValidListSortAttributes drops the rest before
     * sorting.
     */
    public boolean isValid() {
        return mAttributeName != null;
    }

    /**
     * Returns whatever SystemAttributes.MAP_BY_NAME holds for the stored name, or null when it
     * holds no entry for it.
     */
    public AttributeDesc getDesc() {
        return SystemAttributes.MAP_BY_NAME.get( mAttributeName );
    }

    public String getAttributeName() {
        return mAttributeName;
    }

    public void setAttributeName(String aAttributeName) {
        mAttributeName = aAttributeName;
    }
}
