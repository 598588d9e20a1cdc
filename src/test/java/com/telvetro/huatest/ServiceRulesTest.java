/*
 * Checks how LoginService's callback is delivered: a wrong password still comes back as a
 * response, while an unreachable host or a missing path arrives as an error on the main looper,
 * and onAfter follows in every case.
 */
package com.telvetro.huatest;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.telvetro.huatest.service.ICStringCallback;
import com.telvetro.huatest.service.LoginService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** The client's delivery rules: answers and failures reach the main thread, onAfter last. */
public class ServiceRulesTest extends AppTestBase {

    private List<String> call(String baseUrl, String userid, String password) throws Exception {
        final List<String> events = new ArrayList<>();
        // Swaps huatest.baseUrl for one call and restores it in finally, so later calls reach the
        // test server again.
        String saved = System.getProperty("huatest.baseUrl");
        System.setProperty("huatest.baseUrl", baseUrl);
        try {
            new LoginService().login(userid, password, new ICStringCallback(context()) {
                @Override
                public void onError(Call call, Exception e) {
                    events.add("error main=" + (Looper.myLooper() == Looper.getMainLooper()));
                }

                @Override
                public void onResponse(String response) {
                    // Records only whether the answer contains code "1".
                    events.add("response " + response.contains("\"code\":\"1\""));
                }

                @Override
                public void onAfter() {
                    events.add("after");
                }
            });
            waitFor(() -> events.contains("after"));
        } finally {
            System.setProperty("huatest.baseUrl", saved);
        }
        return events;
    }

    @Test
    public void wrongPasswordAnswered_unreachableAndMissingPathAreErrors() throws Exception {
        String base = System.getProperty("huatest.baseUrl");
        assertEquals("[response true, after]", call(base, "13800000001", "wrong!").toString());
        // Port 1 on localhost is used as an address that nothing answers.
        assertEquals("[error main=true, after]", call("http://localhost:1", "13800000001", "123456").toString());
        assertEquals("[error main=true, after]", call(base + "/nothing", "13800000001", "123456").toString());
    }
}
