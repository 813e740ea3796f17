/*
 * Checks start-up, configuration, the user account calls, device registration, institutions,
 * consents and error reports through host.api. Each call is answered through SdkHost.call or
 * through a queue read by SdkHost.await. AppConfig is static, so the settings these tests change
 * are restored after each test.
 */
package com.sellavel.android.pdv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sellavel.android.pdv.api.model.ErrorReport;
import com.sellavel.android.pdv.api.model.Response;
import com.sellavel.android.pdv.api.model.StatusCode;
import com.sellavel.android.pdv.api.model.UserSession;
import com.sellavel.android.pdv.api.model.consent.ConsentAppVO;
import com.sellavel.android.pdv.api.model.consent.ConsentServiceResponse;
import com.sellavel.android.pdv.api.model.consent.ConsentSvcVO;
import com.sellavel.android.pdv.api.model.consent.ConsentUpdateRequest;
import com.sellavel.android.pdv.api.model.provider.Providers;
import com.sellavel.android.pdv.api.security.DeviceIdentity;
import com.sellavel.android.pdv.db.MetadataHelper;
import com.sellavel.android.pdv.host.ShadowRhinoWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Starting the SDK, the accounts on the services, session and device, institutions, consents and
 * reports, through PdvApiImpl as a host calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class AccountJobsTest {

    /**
     * Masking and the accepted issuer list both live in static AppConfig. Resetting them to off
     * and to an empty list keeps later tests from inheriting this class's changes.
     */
    @After
    public void resetConfig() {
        AppConfig.setEnableFeatureCreditCardNumberMasking(false);
        AppConfig.setListOfAcceptedIssuersDN(new java.util.LinkedList<String>());
    }

    @Test
    public void apiInitOpensTheDatabaseAndHidesTheWebView() {
        SdkHost host = new SdkHost();

        // Building an SdkHost alone must leave a device id in metadata and hide the WebView's
        // parent view.
        assertNotNull(MetadataHelper.getValue(DeviceIdentity.META_KEY_DEVICE_ID));
        assertEquals(View.GONE, ((View) host.webView.getParent()).getVisibility());
    }

    @Test
    public void configSetsOnlyTheKeysGiven() {
        SdkHost host = new SdkHost();
        Map<PdvApi.Config, Object> config = new HashMap<>();
        config.put(PdvApi.Config.ENABLE_FEATURE_CREDIT_CARD_NUMBER_MASKING, true);
        config.put(PdvApi.Config.LIST_OF_ACCEPTED_ISSUERS, Collections.singletonList("CN=Issuer"));
        host.api.config(config);
        // The second config call carries only the issuer key. Masking, set by the first call,
        // stays on, and the issuer list is replaced rather than appended to, leaving only
        // CN=Other.
        host.api.config(Collections.singletonMap(PdvApi.Config.LIST_OF_ACCEPTED_ISSUERS, Collections.singletonList("CN=Other")));

        assertTrue(AppConfig.isEnableFeatureCreditCardNumberMasking());
        assertEquals(Collections.singletonList("CN=Other"), AppConfig.getListOfAcceptedIssuersDN());
    }

    @Test
    public void additionalHeadersReachServicesBuiltBeforeAndAfter() {
        SdkHost host = new SdkHost();
        // The headers are set before newUser creates the session. The service's last request,
        // getInstitutions, must still carry them.
        host.api.setAdditionalHeaders(Collections.singletonMap("X-Host-App", "sample"));
        host.newUser();
        host.call(host.api::getInstitutions);

        assertEquals("sample", SdkHost.service().getLastRequestHeaders().getFirst("X-Host-App"));
    }

    @Test
    public void registerRefusesATakenName() {
        SdkHost host = new SdkHost();
        String user = host.newUser();

        // Registering the name that newUser already took is refused with the message User already
        // exists.
        Response<String> again = host.call(cb -> host.api.register(user, "other", "other@example.com", cb));
        assertEquals(StatusCode.STATUS_ERROR, again.getStatus());
        assertEquals("User already exists", again.getMessage());
    }

    @Test
    public void logonRefusesAWrongPassword() {
        SdkHost host = new SdkHost();
        String user = host.newUser();

        assertEquals(StatusCode.STATUS_ERROR, host.<String>call(cb -> host.api.logon(user, "wrong", cb)).getStatus());
    }

    @Test
    public void getUserDetailAnswersTheSessionsUserAndNullWithoutOne() {
        SdkHost host = new SdkHost();
        // Before any user exists, the detail is null. Afterwards it gives the user name and the
        // email that newUser registered, the name followed by @example.com.
        assertNull(host.api.getUserDetail());
        String user = host.newUser();

        UserSession session = host.api.getUserDetail();
        assertEquals(user, session.getUsername());
        assertEquals(user + "@example.com", session.getEmail());
    }

    @Test
    public void setUserNeedsTheUserLoggedOnInTheSession() {
        SdkHost host = new SdkHost();
        host.newUser();

        // setUser accepts only the user logged on in this session, so any other name is an error.
        Response<String> other = host.call(cb -> host.api.setUser("someone-else", cb));
        assertEquals(StatusCode.STATUS_ERROR, other.getStatus());
    }

    @Test
    public void initialiseRegistersTheDeviceOnceAndFailsBeforeSetUser() {
        SdkHost host = new SdkHost();
        LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        host.api.initialise(results::add);
        // Before any user is set, initialise reports an error.
        assertEquals(StatusCode.STATUS_ERROR, SdkHost.await(results));

        String before = MetadataHelper.getValue(DeviceIdentity.META_KEY_DEVICE_ID);
        host.newUser();
        // newUser replaces the device id and marks the device as registered. A later initialise
        // succeeds and keeps that id, so registration is not repeated.
        String registered = MetadataHelper.getValue(DeviceIdentity.META_KEY_DEVICE_ID);
        assertFalse(registered.equals(before));
        assertEquals("true", MetadataHelper.getValue(DeviceIdentity.IS_REGISTERED));
        host.api.initialise(results::add);
        assertEquals(StatusCode.STATUS_SUCCESS, SdkHost.await(results));
        assertEquals(registered, MetadataHelper.getValue(DeviceIdentity.META_KEY_DEVICE_ID));
    }

    @Test
    public void getInstitutionsListsTheGroupsWithoutScripts() {
        SdkHost host = new SdkHost();
        host.newUser();

        // Institutions come back grouped by kind, and the listed bank in the Banks group comes
        // without its script content.
        Providers providers = host.<Providers>call(host.api::getInstitutions).getData();
        assertEquals("Sample Bank", providers.getGroups().get("Banks").get(0).getInstDesc());
        assertNull(providers.getGroups().get("Banks").get(0).getScriptContent());
    }

    @Test
    public void consentsAreReadAndChanged() {
        SdkHost host = new SdkHost();
        String user = host.newUser();
        ConsentServiceResponse consents = host.<ConsentServiceResponse>call(host.api::getConsent).getData();
        // A new user starts with the first consent granted.
        assertEquals(Boolean.TRUE, consents.getConsents().get(0).getGrantConsent());

        // One app holding one service under AppConfig.SVC_CASHFLOW_ID is sent. Reading back must
        // show both grants false and the app carrying the user id.
        ConsentSvcVO service = new ConsentSvcVO(null, "WMM", AppConfig.SVC_CASHFLOW_ID, "", false, null);
        ConsentAppVO app = new ConsentAppVO(null, user, "WMM", "", false, Collections.singletonList(service));
        host.call((com.sellavel.android.pdv.api.callbacks.PdvApiCallback<ConsentServiceResponse> cb) ->
                host.api.setConsent(new ConsentUpdateRequest(user, Collections.singletonList(app)), cb));

        List<ConsentAppVO> changed = host.<ConsentServiceResponse>call(host.api::getConsent).getData().getConsents();
        assertEquals(Boolean.FALSE, changed.get(0).getGrantConsent());
        assertEquals(Boolean.FALSE, changed.get(0).getSvcVOs().get(0).getGrantConsent());
        assertEquals(user, changed.get(0).getUserId());
    }

    @Test
    public void sendCustomerInfoPostsTheReportZippedWithTheLogs() {
        SdkHost host = new SdkHost();
        String user = host.newUser();
        // The count taken first lets the test find this call's report even when earlier tests have
        // posted reports to the same service.
        int before = SdkHost.service().getErrorReports().size();

        Response<String> sent = host.call(cb -> host.api.sendCustomerInfo(new ErrorReport("crash", "It stopped"), cb));
        assertEquals(StatusCode.STATUS_SUCCESS, sent.getStatus());

        Map<String, byte[]> zip = SdkHost.service().getErrorReports().get(before);
        assertTrue(new String(zip.get("report_" + user + ".json"), StandardCharsets.UTF_8).contains("It stopped"));
        // The log entry must hold sendCustomerInfo START, so the call writes its log line before
        // the logs are zipped.
        assertTrue(new String(zip.get("seagull.log"), StandardCharsets.UTF_8).contains("sendCustomerInfo START"));
        // A null report is an error, and the size check shows that it posted no second report.
        assertEquals(StatusCode.STATUS_ERROR, host.<String>call(cb -> host.api.sendCustomerInfo(null, cb)).getStatus());
        assertFalse(SdkHost.service().getErrorReports().size() > before + 1);
    }
}
