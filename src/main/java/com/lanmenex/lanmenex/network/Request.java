/*
 * Carries the URL, method code, parser object and name of one network call, plus a parsing type
 * and parameters that can be set afterwards. GetContentAsyncTask reads the URL and hands the whole
 * object back to the listener.
 */
package com.lanmenex.lanmenex.network;

import java.util.HashMap;

/**
 * Set network request parameters before sending to server.
 */

public class Request
{
    public static final int REQUEST_TYPE_GET = 0;
    public static final int REQUEST_TYPE_POST = 1;

    public static final int PARSING_TYPE_JSON = 1;

    private int requestType = REQUEST_TYPE_GET;
    private String requestName;
    private boolean printResult = false;
    /**
     * Stays 0 until setParsingType is called, which differs from PARSING_TYPE_JSON (1).
     */
    private int parsingType = 0;
    private String infoStr = "";
    /**
     * Stored as Object, so callers of GetParser must cast it back to the type they passed in.
     */
    private Object parser;
    private String url;
    /**
     * Null until setParams is called.
     */
    private HashMap<String, String> params;


    public Request(String url, int requestType, Object dataParser, String requestName)
    {
        this.url = url;
        this.requestType = requestType;
        this.parser = dataParser;
        this.setRequestName(requestName);
    }

    public int getParsingType()
    {
        return parsingType;
    }

    public void setParsingType(int parsingType)
    {
        this.parsingType = parsingType;
    }

    public HashMap<String, String> getParams()
    {
        return params;
    }

    public void setParams(HashMap<String, String> params)
    {
        this.params = params;
    }

    public void SetRequestType(int requestType)
    {
        this.requestType = requestType;
    }

    public String getRequestName()
    {
        return requestName;
    }

    public void setRequestName(String requestName)
    {
        this.requestName = requestName;
    }

    public int getRequestType()
    {
        return requestType;
    }

    public String GetUrl()
    {
        return url;
    }

    public boolean GetPrintResult()
    {
        return printResult;
    }

    public Object GetParser()
    {
        return parser;
    }
}
