/*
 * Stamps create and update timestamps on entities through JPA lifecycle callbacks that run before
 * insert and before update. The create date is set once and then kept. The update date is
 * refreshed on each save unless a caller has pinned it with setUpdateDate, which stores a
 * transient override that both the callback and the getter prefer.
 */
package com.mivalix.domain;

import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Transient;

@MappedSuperclass
public class AbstractEntity extends AbstractPersistentObject {
    @Column(name = "CREATE_DATE")
    private Calendar mCreateDate;
    @Column(name = "UPDATE_DATE")
    private Calendar mUpdateDate;
    
    /**
     * Not mapped to a column, so the override lives only on this in-memory instance and is gone
     * once the entity is reloaded.
     */
    @Transient
    private Calendar mOverrideUpdateDate;

    /**
     * A single Calendar instance is used for both dates, so a new entity gets identical create and
     * update times on its first save.
     */
    @PreUpdate
    @PrePersist
    protected void updateDates() {
        Calendar aDate = Calendar.getInstance();
        if (mCreateDate == null) {
            mCreateDate = aDate;
        }
        if (mOverrideUpdateDate != null) {
            mUpdateDate = mOverrideUpdateDate;
        } else {
            mUpdateDate = aDate;
        }
    }

    public AbstractEntity() {
    }
    
    /**
     * Copies all three dates, including the transient override, so the copy keeps any pinned
     * update date.
     */
    public AbstractEntity(AbstractEntity aEntity) {
        mCreateDate = aEntity.mCreateDate;
        mOverrideUpdateDate = aEntity.mOverrideUpdateDate;
        mUpdateDate = aEntity.mUpdateDate;
    }

    public Calendar getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(Calendar aCreateDate) {
        this.mCreateDate = aCreateDate;
    }

    public Calendar getUpdateDate() {
        if (mOverrideUpdateDate != null) {
            return mOverrideUpdateDate;
        }
        return mUpdateDate;
    }

    /**
     * Sets both the persisted value and the override, so the next save keeps this date instead of
     * the current time.
     */
    public void setUpdateDate(Calendar aUpdateDate) {
        mOverrideUpdateDate = aUpdateDate;
        mUpdateDate = aUpdateDate;
    }

}
