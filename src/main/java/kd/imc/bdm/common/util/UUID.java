/*
 * Unique ids for messages.
 */
package kd.imc.bdm.common.util;

public class UUID {

    public static String next() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
