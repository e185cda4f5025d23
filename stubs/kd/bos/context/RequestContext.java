/*
 * Stand-in of the host platform's request context: one context a thread.
 */
package kd.bos.context;

public class RequestContext implements Cloneable {

    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void copyAndSet(RequestContext context) {
        try {
            CURRENT.set((RequestContext) context.clone());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
