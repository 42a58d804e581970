/*
 * Query parameters for a movie search: paging, optional filters by attribute, person, term or
 * list, and a sort order. getOrderBy turns the sort fields into an order-by expression that refers
 * to the movie through the alias m.
 */
package com.mivalix.domain.movie;

import com.mivalix.domain.attribute.AttributeValue;
import com.mivalix.domain.importers.AttributeDesc;
import com.mivalix.domain.list.ListOfMovies;
import com.mivalix.domain.person.Person;

public class MovieCriteria {

    /**
     * These defaults select the first page of ten results.
     */
    private Integer mMaxResults = 10;
    private Integer mOffset = 0;
    private AttributeDesc mDesc;
    private AttributeValue mAttributeValue;
    private String mEntityValue;
    private Person mPerson;
    private String mTerm;
    private boolean mFixedTerm;
    private ListOfMovies mListOfMovies;
    /**
     * Boxed so it may be null, which getOrderBy treats as descending.
     */
    private Boolean mAscending = false;
    /**
     * Null or zero means no random ordering.
     */
    private Integer mRandomSeed;

    public MovieCriteria() {

    }

    public String getTerm() {
        return mTerm;
    }

    /**
     * Precedence runs as follows: a non-zero random seed, then the attribute description's own
     * ordering, then a date order. Seed 7 gives "RAND(m.id*7)". With no seed or description, a
     * person set and ascending false, it gives "m.year desc". Without a person, it gives
     * "m.create_date desc".
     */
    public String getOrderBy() {
        if (mRandomSeed != null && mRandomSeed != 0) {
            return "RAND(m.id*" + mRandomSeed + ")";
        } else if (mDesc != null) {
            return mDesc.orderBy(mAscending);
        }
        String aOrder = "desc";
        if (mAscending != null) {
            aOrder = mAscending ? "asc" : "desc";
        }
        if (mPerson != null) {
            return "m.year " + aOrder;
        } else {
            return "m.create_date " + aOrder;
        }
    }

    public Integer getMaxResults() {
        return mMaxResults;
    }

    public void setMaxResults(Integer aMaxResults) {
        mMaxResults = aMaxResults;
    }

    public Integer getOffset() {
        return mOffset;
    }

    public void setOffset(Integer aOffset) {
        mOffset = aOffset;
    }

    public Person getPerson() {
        return mPerson;
    }

    public AttributeValue getAttributeValue() {
        return mAttributeValue;
    }

    public void setAttributeValue(AttributeValue aAttributeValue) {
        mAttributeValue = aAttributeValue;
    }

    public String getEntityValue() {
        return mEntityValue;
    }

    public void setEntityValue(String aEntityValue) {
        mEntityValue = aEntityValue;
    }

    public void setPerson(Person aPerson) {
        this.mPerson = aPerson;
    }

    public void setTerm(String aTerm) {
        mTerm = aTerm;
    }

    public boolean isFixedTerm() {
        return mFixedTerm;
    }

    public ListOfMovies getListOfMovies() {
        return mListOfMovies;
    }

    public void setListOfMovies(ListOfMovies aListOfMovies) {
        mListOfMovies = aListOfMovies;
    }

    public AttributeDesc getDesc() {
        return mDesc;
    }

    public void setDesc(AttributeDesc aDesc) {
        mDesc = aDesc;
    }

    public Integer getRandomSeed() {
        return mRandomSeed;
    }

}
