/*
 * Robolectric tests that each RequestManager report reaches the server as a POST with the expected
 * path and JSON body. A report sent to a stopped server must only be logged. The constructor
 * points Const.BASE_URL at this test's LocalServer before building the manager, since upRequest
 * reads it on every call.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import app.LocalServer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    @Rule
    public final LocalServer server;
    private final RequestManager manager;

    public RequestManagerTest() throws Exception {
        server = new LocalServer();
        // url("") gives the address with no trailing slash, and each report path supplies the
        // slash.
        Const.BASE_URL = server.url("");
        manager = new RequestManager(activity, "channelA");
    }

    @Test
    public void countReportCarriesTheChannelAndPackage() throws Exception {
        manager.uploadCount();
        // received blocks for up to 10 seconds while the report's background thread sends its
        // request.
        assertCountParameters(received(Const.RESPONSEOK));
    }

    @Test
    public void clickReportCarriesTheCountParameters() throws Exception {
        manager.reportClick();
        assertCountParameters(received("/sdk/reportClick"));
    }

    @Test
    public void parameterUploadAddsTheDevice() throws Exception {
        manager.uploadParam();
        JSONObject json = received(Const.REINSTALL);
        // The parameter upload is expected to carry the count keys as well, since requestPara
        // builds on countPara.
        assertCountParameters(json);
        assertEquals(Build.MODEL, json.getString("model"));
        assertEquals(Build.VERSION.RELEASE, json.getString("release"));
    }

    @Test
    public void aReportWithNoServerListeningIsLoggedNotThrown() {
        // Stopping the server makes the POST fail to connect. upRequest runs on the test thread,
        // so the log is written before it returns.
        server.after();
        manager.upRequest(new JSONObject(), Const.RESPONSEOK);
        // get(0) works because no report thread was started in this test, so this is the only
        // RequestManager log.
        assertTrue(ShadowLog.getLogsForTag("RequestManager").get(0).msg.contains("failed"));
    }

    private void assertCountParameters(JSONObject json) throws Exception {
        assertEquals("channelA", json.getString("channel"));
        assertEquals(activity.getPackageName(), json.getString("packageName"));
    }

    private JSONObject received(String path) throws Exception {
        // Takes the oldest recorded request, so each test checks the first request it caused.
        String request = server.requests.poll(10, TimeUnit.SECONDS);
        String start = "POST " + path + " ";
        assertTrue(request, request.startsWith(start));
        // Whatever follows "POST path " in the record is the request body, which is parsed back
        // into JSON.
        return new JSONObject(request.substring(start.length()));
    }
}
