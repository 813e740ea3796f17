package com.sellavel.android.pdv.api;

import static org.junit.Assert.assertEquals;

import com.sellavel.android.pdv.api.model.response.AccountsResponse;
import com.sellavel.android.pdv.api.model.response.GetPromptsResponse;
import com.sellavel.android.pdv.host.ShadowRhinoWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRhinoWebView.class)
public class SmokeTest {
    @Test
    public void flow() throws Exception {
        SdkHost host = new SdkHost();
        host.newUser();
        System.out.println("institutions " + host.call(host.api::getInstitutions));
        LinkedBlockingQueue<GetPromptsResponse> prompts = new LinkedBlockingQueue<>();
        host.api.getPrompts("1001", prompts::add);
        GetPromptsResponse p = SdkHost.await(prompts);
        System.out.println("prompts " + p.getStatus() + " " + p.getInstId() + " " + p.getMessage());
        System.out.println("setCredential " + host.<String>call(cb -> host.api.setCredential(p.getInstId(), SdkHost.bankLogin("alice", "alice-pass"), cb)));
        LinkedBlockingQueue<AccountsResponse> accounts = new LinkedBlockingQueue<>();
        host.api.updateAccounts(Collections.singletonList(p.getInstId()), accounts::add);
        AccountsResponse a = SdkHost.await(accounts);
        System.out.println("accounts " + a.getStatus() + " " + a.getMessage() + " " + a.getResponses().size());
        a = SdkHost.await(accounts);
        System.out.println("accounts " + a.getStatus());
        host.api.restoreAccounts(null, accounts::add);
        a = SdkHost.await(accounts);
        System.out.println("restored " + a.getResponses().get(0).getAccountsUpdated());
    }
}
