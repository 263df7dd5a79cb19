package com.orange.pluglib.utils;

import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetCheckUtilTest {

    @Test
    public void aSuccessReplyPassesAsAJsonObjectAsInTheOtherForms() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        String reply = "{\"errorcode\":202,\"message\":\"ok\",\"data\":{}}";
        assertTrue(NetCheckUtil.check(activity, reply));
        assertTrue(NetCheckUtil.check(activity, new JSONObject(reply)));
        assertNull(ShadowToast.getLatestToast());
    }
}
