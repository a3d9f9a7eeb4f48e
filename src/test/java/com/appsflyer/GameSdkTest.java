package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.context.AppContext;
import sdk.TestSdk;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

    @Test
    public void initKeepsContextUrlsAndReportsAttribution() throws Exception {
        TestSdk.start();
        assertSame(TestSdk.application, AppContext.getContext());
        assertEquals(2, w_f_2.o_f.length);
        TestSdk.waitFor(() -> ShadowLog.getLogsForTag("Events").stream().anyMatch(l -> l.msg.startsWith("attribution ")));
    }
}
