// Stand-in for the union SDK's result of a payment. Billing answers unpaid here, so none is made.
package com.ec.union.ecu.spg.model;

public class PaymentResultInfo {
}
