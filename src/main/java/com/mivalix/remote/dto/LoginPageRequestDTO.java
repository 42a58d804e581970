/*
 * Request with no fields of its own; it inherits the reflective toString from its base class.
 */
package com.mivalix.remote.dto;

public class LoginPageRequestDTO extends RequestDTO
{
    private static final long serialVersionUID = 836818409650006056L;
}
