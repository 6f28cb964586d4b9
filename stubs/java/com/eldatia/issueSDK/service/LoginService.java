// Stand-in for the publisher's sign-in and billing SDK (com.eldatia.issueSDK): not rebuilt, only what the project calls.
package com.eldatia.issueSDK.service;

public class LoginService {
    public static String loginTime = "";
    public static boolean isLogin = false;

    public interface GameLoginListener {
    }
}
