// Stand-in for the union SDK's payment request.
package com.ec.union.ecu.spg.model;

public class PayInfo {

    private String cpOrderId;
    private String payCode;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    public String toString() {
        return "PayInfo{cpOrderId=" + cpOrderId + ", payCode=" + payCode + "}";
    }
}
