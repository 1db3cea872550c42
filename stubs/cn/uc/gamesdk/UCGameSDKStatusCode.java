/*
 * Stand-in for the UC channel SDK, which is not here: only what UCSDK calls.
 */
package cn.uc.gamesdk;

public class UCGameSDKStatusCode {
    public static final int SUCCESS = 0;
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;
    public static final int NO_INIT = 3;
    public static final int LOGIN_SUCCESS = 4;
    public static final int LOGOUT_SUCCESS = 5;
    public static final int LOGOUT_ERROR = 6;
    public static final int ENTER_USER_CENTER_ERROR = 7;
    public static final int PAY_UNPAID = 8;
    public static final int LOGIN_FAIL = 9;
}
