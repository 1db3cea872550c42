/*
 * Stand-in for the UC channel SDK, which is not here: only what UCSDK calls.
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private boolean allowContinuousPay;

    public boolean isAllowContinuousPay() {
        return allowContinuousPay;
    }

    public void setAllowContinuousPay(boolean allowContinuousPay) {
        this.allowContinuousPay = allowContinuousPay;
    }
}
