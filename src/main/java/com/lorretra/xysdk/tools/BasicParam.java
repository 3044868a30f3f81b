/*
 * Holds one immutable name/value pair. HttpUtils.requestHttp URL-encodes it into a form body,
 * sending a null value as an empty string.
 */
package com.lorretra.xysdk.tools;

/**
 * One name/value request parameter.
 */
public class BasicParam implements ParamPair {

    private final String name;
    private final String value;

    public BasicParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
