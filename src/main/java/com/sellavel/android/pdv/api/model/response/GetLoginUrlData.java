/*
 * Plain holder for two login URLs, one for mobile and one for desktop; with only the implicit
 * default constructor, both stay null until their setters run.
 */
package com.sellavel.android.pdv.api.model.response;

public class GetLoginUrlData {

    private String loginUrlMobile;

    private String loginUrlDesktop;

    public String getLoginUrlDesktop() {
        return loginUrlDesktop;
    }

    public void setLoginUrlDesktop(String loginUrlDesktop) {
        this.loginUrlDesktop = loginUrlDesktop;
    }

    public String getLoginUrlMobile() {
        return loginUrlMobile;
    }

    public void setLoginUrlMobile(String loginUrlMobile) {
        this.loginUrlMobile = loginUrlMobile;
    }
}
