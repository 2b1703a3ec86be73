package com.lormeno.mobileapp.authentication;

import com.lormeno.mobileapp.components.framework.DataError;

/**
 * A load that the server refused for want of a valid sign-in (401, 403).
 */
public class AuthenticationError extends DataError
{
    public AuthenticationError(String message, int errorCode)
    {
        super(errorCode);
        this.message = message;
    }
}
