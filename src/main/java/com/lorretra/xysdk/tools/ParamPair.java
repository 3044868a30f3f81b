package com.lorretra.xysdk.tools;

/**
 * A request parameter: name and value.
 */
public interface ParamPair {
    String getName();

    /**
     * The value may be null; HttpUtils.requestHttp sends null as an empty value.
     */
    String getValue();
}
