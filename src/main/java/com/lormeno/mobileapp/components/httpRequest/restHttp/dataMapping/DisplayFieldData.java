package com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping;

/**
 * A view's value in a response: the view's mapping, the path it matched, the text shown.
 */
public class DisplayFieldData
{
    public final String restMapping;
    public final String jsonPath;
    public final String displayValue;

    public DisplayFieldData(String restMapping, String jsonPath, String displayValue)
    {
        this.restMapping = restMapping;
        this.jsonPath = jsonPath;
        this.displayValue = displayValue;
    }

    @Override
    public String toString()
    {
        return restMapping + " -> " + jsonPath + "='" + displayValue + "'";
    }
}
