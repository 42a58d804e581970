/*
 * Gives every subclassed entity a Long primary key drawn from a table-based generator.
 */
package com.mivalix.domain;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.TableGenerator;

@MappedSuperclass
public abstract class AbstractPersistentObject {
    /**
     * Ids come from the SEQUENCE_VALUE column of the SUID_TABLE row keyed ID. With allocationSize
     * 10 the provider can reserve ten ids per table access, so stored ids can skip numbers.
     */
    @TableGenerator(name = "GenTable", table = "SUID_TABLE", pkColumnName = "ID", valueColumnName = "SEQUENCE_VALUE", pkColumnValue = "ID", allocationSize = 10)
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "GenTable")
    @Column(name = "ID")
    private Long mId;

    public Long getId() {
        return mId;
    }

    public void setId(Long aId) {
        this.mId = aId;
    }
    
    @Override
    public String toString() {
        return "AbstractPersistentObject [mId=" + mId + "]";
    }
}
