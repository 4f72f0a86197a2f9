/*
 * Builds the two login requests as static helpers. Each one wraps the given data and callback in
 * its request class and returns the Cancelable from buildRequest. Note that the two constructors
 * take data and callback in opposite orders.
 */
package app.facade;

import request.AuthenticationMobileRequest;
import request.AuthenticationMobileRequest.AuthenticationMobileData;
import request.OneClickLoginRequest;
import request.OneClickLoginRequest.OneClickLoginData;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

public class RequestFactory {

    public static Cancelable createFirstRequest(AuthenticationMobileData authMData, UploadCallback uploadCallback) {
        AuthenticationMobileRequest request = new AuthenticationMobileRequest(uploadCallback, authMData);
        return request.buildRequest();
    }

    public static Cancelable createSecondRequest(OneClickLoginData oneClickLoginData, UploadCallback uploadCallback) {
        OneClickLoginRequest request = new OneClickLoginRequest(oneClickLoginData, uploadCallback);
        return request.buildRequest();
    }
}
