/*
 * Hibernate custom type that writes Y for true, N for false and SQL NULL for null into a VARCHAR
 * column. Reading is lenient: the text is trimmed and only an exact Y is true, so N, a lower-case
 * y or any other text all read as false. Boolean is immutable, so the copy and cache methods pass
 * values through unchanged.
 */
package com.mivalix.domain;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

/**
 * Boolean to Y or N.
 */
public class ZeroOneBooleanUserType implements UserType {
    private static final String FALSE_VALUE = "N";
    private static final String TRUE_VALUE = "Y";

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

    public Object nullSafeGet(ResultSet aResultSet, String[] aNames, SessionImplementor aSession, Object aOwner) throws HibernateException, SQLException {
        String aString = aResultSet.getString((aNames[0]));
        if (aResultSet.wasNull()) {
            return null;
        }
        // For example, " Y " trims to Y and reads true, while "y" or "1" read false.
        return StringUtils.equals(StringUtils.trim(aString), TRUE_VALUE);
    }

    public void nullSafeSet(PreparedStatement aStatement, Object aValue, int aIndex, SessionImplementor aSession) throws HibernateException, SQLException {
        // Unboxing happens only after the instanceof check, so null never reaches it. Null is
        // handled by the branch below, and a non-null value of another type binds nothing.
        if (aValue instanceof Boolean) {
            boolean aFlag = (Boolean)aValue;
            if (aFlag) {
                aStatement.setString(aIndex, TRUE_VALUE);    
            } else {
                aStatement.setString(aIndex, FALSE_VALUE); 
            }
            
        }
        if (aValue == null) {
            aStatement.setNull(aIndex, mSqlTypes[0]);
        }
    }

    public Object replace(Object aOriginal, Object aTarget, Object aOwner) throws HibernateException {
        return aOriginal;
    }

    public Class returnedClass() {
        return Boolean.class;
    }

    public int[] sqlTypes() {
        return mSqlTypes;
    }
}
