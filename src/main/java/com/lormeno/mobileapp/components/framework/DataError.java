package com.lormeno.mobileapp.components.framework;

/**
 * A failed load: the HTTP status, or the message and exception of what went wrong.
 */
public class DataError
{
    public int errorCode;
    public String message;
    public Exception errorException;

    public DataError(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public DataError(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        return "DataError{" + errorCode + ", " + message + "}";
    }
}
