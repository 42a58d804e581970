/*
 * Hibernate custom type that stores an AttributeOperator in a VARCHAR column. Reading converts the
 * column text with AttributeOperator.fromString and maps SQL NULL to null. Writing stores the
 * operator's toString, so the two conversions must stay inverse for values to round-trip. The type
 * is declared immutable, so the copy, assemble, disassemble and replace methods pass the same
 * instance through.
 */
package com.mivalix.domain;

import com.mivalix.domain.attribute.AttributeOperator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

public class AttributeOperatorUserType implements UserType {
    private int[] mSqlTypes = {Types.VARCHAR};

    public Object assemble(Serializable aValue, Object aOwner) throws HibernateException {
        return aValue;

    }

    public Object deepCopy(Object aValue) throws HibernateException {
        return aValue;
    }

    public Serializable disassemble(Object aValue) throws HibernateException {
        return (Serializable)aValue;
    }

    public boolean equals(Object aFirst, Object aSecond) throws HibernateException {
        return Objects.equals(aFirst, aSecond);
    }

    public int hashCode(Object aValue) throws HibernateException {
        // The value must be non-null, since hashing delegates to it.
        return aValue.hashCode();
    }

    public boolean isMutable() {
        return false;
    }

    public Object nullSafeGet(ResultSet aResultSet, String[] aNames, SessionImplementor aSession, Object aOwner)
            throws HibernateException, SQLException {
        String aString = aResultSet.getString((aNames[0]));
        // wasNull is checked after the read, as JDBC requires, to tell SQL NULL apart from stored
        // text.
        if (aResultSet.wasNull()) {
            return null;
        }
        return AttributeOperator.fromString(aString);
    }

    public void nullSafeSet(PreparedStatement aStatement, Object aValue, int aIndex, SessionImplementor aSession)
            throws HibernateException, SQLException {
        // A non-null value of any other type falls through both branches and binds nothing to the
        // parameter.
        if (aValue instanceof AttributeOperator) {
            AttributeOperator aOp = (AttributeOperator)aValue;
            aStatement.setString(aIndex, aOp.toString());
        }
        if (aValue == null) {
            aStatement.setNull(aIndex, mSqlTypes[0]);
        }
    }

    public Object replace(Object aOriginal, Object aTarget, Object aOwner) throws HibernateException {
        return aOriginal;
    }

    public Class returnedClass() {
        return AttributeOperator.class;
    }

    public int[] sqlTypes() {
        return mSqlTypes;
    }
}
