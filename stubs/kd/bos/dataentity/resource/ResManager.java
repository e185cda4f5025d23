/*
 * Stand-in of the host platform's resource manager: there are no translations, so the text itself
 * comes back.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String app) {
        return text;
    }
}
