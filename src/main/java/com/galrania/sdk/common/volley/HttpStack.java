package com.galrania.sdk.common.volley;

import java.util.Map;

/**
 * An HTTP stack abstraction.
 */
public abstract class HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     */
    public abstract HttpResponse performRequest(AdRequest adRequest, Map<String, String> headers);
}
