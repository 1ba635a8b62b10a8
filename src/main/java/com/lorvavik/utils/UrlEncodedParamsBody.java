/*
 * Encodes the map once, at construction, into bytes that later calls only report and write; pairs
 * appear in the map's iteration order.
 */
package com.lorvavik.utils;

import org.xutils.http.body.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

/**
 * An xUtils request body of url-encoded pairs (application/x-www-form-urlencoded), built from a
 * map of names to values in the given charset.
 */
public class UrlEncodedParamsBody implements RequestBody {
    private final byte[] content;
    private final String charset;
    private String contentType;

    /**
     * An unsupported charset name makes URLEncoder or getBytes throw UnsupportedEncodingException,
     * an IOException, from the constructor.
     */
    public UrlEncodedParamsBody(Map<String, String> params, String charset) throws IOException {
        this.charset = charset;
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A pair with a null name or a null value is left out entirely rather than sent
                // empty.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // '&' goes only between pairs, so a null or empty map gives an empty body of
                // length 0.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into '+', so {q: "a b"} becomes q=a+b.
                sb.append(URLEncoder.encode(entry.getKey(), charset))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), charset));
            }
        }
        content = sb.toString().getBytes(charset);
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getContentType() {
        // A type set by the caller wins; otherwise the form type names the same charset that was
        // used for encoding.
        if (contentType != null) {
            return contentType;
        }
        return "application/x-www-form-urlencoded;charset=" + charset;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
        out.flush();
    }
}
