/*
 * Bill data handed between conversion steps.
 */
package kd.imc.bdm.common.dto;

/**
 * Carries the buyer taxpayer id; in the tests it is set when a personal title matches and stays
 * null when none does.
 */
public class BillVo {

    private String buyerTaxpayerId;

    public String getBuyerTaxpayerId() {
        return buyerTaxpayerId;
    }

    public void setBuyerTaxpayerId(String buyerTaxpayerId) {
        this.buyerTaxpayerId = buyerTaxpayerId;
    }
}
