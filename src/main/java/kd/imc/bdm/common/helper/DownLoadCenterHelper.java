/*
 * Opens a download URL as a stream.
 */
package kd.imc.bdm.common.helper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownLoadCenterHelper {

    public static InputStream getInputStream(String url) throws IOException {
        return new URL(url).openStream();
    }
}
