/*
 * Hibernate custom type that stores a java.awt.Color as a six-digit hexadecimal RGB string in a
 * VARCHAR column. Writing masks off alpha and formats the remaining 24 bits in upper case. Reading
 * trims the text, parses it as base 16 and builds an opaque Color, so alpha is lost on a round
 * trip. Color is treated as immutable, so the copy and cache methods return the given instance.
 */
package com.mivalix.domain;

import java.awt.Color;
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

public class ColorUserType implements UserType {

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

        // The text is parsed as a long and narrowed to int, and with hasAlpha false the upper byte
        // is ignored. For example, " 00FF80" trims to 00FF80 = 65408, giving red 0, green 255,
        // blue 128. Non-hex text throws NumberFormatException.
        long aParseLong = Long.parseLong(StringUtils.trim(aString), 16);
        return new Color((int)aParseLong, false);
    }

    public void nullSafeSet(PreparedStatement aStatement, Object aValue, int aIndex, SessionImplementor aSession) throws HibernateException, SQLException {
        if (aValue instanceof Color) {
            Color aColor = (Color)aValue;
            // The mask drops the alpha byte that getRGB includes, and %06X pads to six digits: red
            // 0, green 0, blue 10 gives 0xFF00000A, masked to 0x00000A and written as 00000A.
            String aRGBValue = String.format("%06X", (0xFFFFFF & aColor.getRGB()));
            aStatement.setString(aIndex, aRGBValue);
        }
        if (aValue == null) {
            aStatement.setNull(aIndex, mSqlTypes[0]);
        }
    }

    public Object replace(Object aOriginal, Object aTarget, Object aOwner) throws HibernateException {
        return aOriginal;
    }

    public Class returnedClass() {
        return Color.class;
    }

    public int[] sqlTypes() {
        return mSqlTypes;
    }

}
