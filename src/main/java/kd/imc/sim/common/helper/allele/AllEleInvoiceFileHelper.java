/*
 * File helpers of fully electronic invoices.
 */
package kd.imc.sim.common.helper.allele;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AllEleInvoiceFileHelper {

    /**
     * Reads into memory until end of stream, 8192 bytes at a time, and does not close the stream,
     * so the caller must close it.
     */
    public static byte[] inputStreamToByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // A read may return fewer bytes than the buffer holds, so each pass writes only the n
        // bytes actually read.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
