/*
 * Stand-in for the UC channel SDK, which is not here: only what UCSDK calls.
 */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
    public UCFloatButtonCreateException(String message) {
        super(message);
    }
}
