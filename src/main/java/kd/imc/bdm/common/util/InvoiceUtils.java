/*
 * Invoice type helpers.
 */
package kd.imc.bdm.common.util;

import java.util.Arrays;
import java.util.List;

public class InvoiceUtils {

    /** 全电发票类型：税局类型代码 81、82、85、86 */
    private static final List<String> ALL_E_INVOICE_TYPES = Arrays.asList("81", "82", "85", "86");

    /**
     * Exact, case-sensitive match on the code text, so null or padded codes such as " 81" give
     * false.
     */
    public static boolean isAllEInvoice(String invoiceType) {
        return ALL_E_INVOICE_TYPES.contains(invoiceType);
    }
}
