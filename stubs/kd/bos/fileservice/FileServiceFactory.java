/*
 * Stand-in of the host platform's file service: an attachment path is a file under the folder
 * that the system property imc.file.dir names.
 */
package kd.bos.fileservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileServiceFactory {

    public static FileService getAttachmentFileService() {
        return new FileService();
    }

    public static class FileService {

        public InputStream getInputStream(String path) throws IOException {
            return new FileInputStream(new File(System.getProperty("imc.file.dir"), path));
        }
    }
}
