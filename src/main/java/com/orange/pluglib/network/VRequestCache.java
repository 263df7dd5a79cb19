/*
 * Database row, through Model, holding one stored response per cacheKey. VRequest hands its body,
 * the post-handled text, to callers on a cache hit.
 */
package com.orange.pluglib.network;

import com.orange.pluglib.database.Model;

import java.util.List;

import retrofit.client.Header;

/**
 * The HTTP metadata fields are copied from the Response on each successful cached request.
 */
public class VRequestCache extends Model {
    public String url; //请求的url
    public int status;//status code
    public String reason;
    public String mimeType;
    public String body;
    public List<Header> headers;
    public long length;
    public String cacheKey;
}
