/*
 * Stand-in for the UC channel SDK, which is not here: only what UCSDK calls.
 */
package cn.uc.gamesdk.info;

public class OrderInfo {
    private final String orderId;

    public OrderInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
