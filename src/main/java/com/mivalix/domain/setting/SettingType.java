/*
 * Lists the kinds of value a setting can hold. Each constant has a predicate that tests identity,
 * so callers can ask, for example, isColor() instead of comparing constants.
 */
package com.mivalix.domain.setting;

public enum SettingType
{
    STRING,
    IMAGE,
    BOOLEAN,
    NUMBER,
    CUSTOM,
    COLOR,
    IMPORT_CFG;

    public boolean isString()
    {
        return this == STRING;
    }

    public boolean isImage()
    {
        return this == IMAGE;
    }

    public boolean isNumber()
    {
        return this == NUMBER;
    }

    public boolean isBoolean()
    {
        return this == BOOLEAN;
    }

    /**
     * This predicate is named for a custom value list and is true only for CUSTOM.
     */
    public boolean isCustomValueList()
    {
        return this == CUSTOM;
    }

    public boolean isImportConfig()
    {
        return this == IMPORT_CFG;
    }

    public boolean isColor()
    {
        return this == COLOR;
    }
}
