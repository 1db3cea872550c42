/*
 * Stand-in for the UC channel SDK, which is not here: only what UCSDK calls.
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
}
