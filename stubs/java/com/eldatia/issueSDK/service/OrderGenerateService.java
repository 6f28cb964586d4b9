// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
package com.eldatia.issueSDK.service;

public class OrderGenerateService {
    public interface OrderGenerateListener {
    }
}
