package com.orange.pluglib.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedString;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestServiceTest {

    @Test
    public void getSendsItsParamsOnTheAddress() {
        final List<Request> sent = new ArrayList<>();
        BaseRequestService service = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:9").setClient(new Client() {
            @Override
            public Response execute(Request request) {
                sent.add(request);
                return new Response(request.getUrl(), 200, "OK", Collections.<Header>emptyList(), new TypedString("{}"));
            }
        }).build().create(BaseRequestService.class);
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");
        service.get("getBanner", params);
        assertEquals("GET http://127.0.0.1:9/getBanner?page=2", sent.get(0).getMethod() + " " + sent.get(0).getUrl());
    }
}
