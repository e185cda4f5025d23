/*
 * Example start, doing the host's part of a call and no more: it looks a service up in
 * ServiceFactory (or takes a class with public static methods by its full name), calls one of its
 * methods with the arguments given as text or JSON, prints what it returns and then each
 * DynamicObject argument as JSON, and lets the background pools finish before it exits.
 * Usage: ServiceExample SERVICE METHOD [ARG ...]
 */
package kd.imc.sim.example;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.helper.ThreadPoolsHelper;
import kd.imc.sim.servicehelper.ServiceFactory;

public class ServiceExample {

    public static void main(String[] args) throws Exception {
        Object service = args[0].contains(".") ? null : ServiceFactory.getService(args[0]);
        Class<?> type = service == null ? Class.forName(args[0]) : service.getClass();
        Method method = null;
        for (Method candidate : type.getMethods()) {
            if (candidate.getName().equals(args[1]) && candidate.getParameterCount() == args.length - 2) {
                method = candidate;
            }
        }
        Class<?>[] parameterTypes = method.getParameterTypes();
        Object[] values = new Object[parameterTypes.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toValue(parameterTypes[i], args[i + 2], "arg" + i);
        }
        try {
            System.out.println(method.invoke(service, values));
            for (Object value : values) {
                if (value instanceof DynamicObject) {
                    System.out.println(value);
                }
            }
        } finally {
            for (ExecutorService pool : new ExecutorService[]{ThreadPoolsHelper.queryRpaAsyncIssueResultThreadPool,
                    ThreadPoolsHelper.queryLqAsyncIssueResultThreadPool}) {
                pool.shutdown();
                pool.awaitTermination(2, TimeUnit.MINUTES);
            }
        }
    }

    private static Object toValue(Class<?> type, String text, String name) {
        if (type == String.class) {
            return text;
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == DynamicObject.class) {
            return DynamicObject.fromJson(name, JSON.parseObject(text));
        }
        // JSONObject and DTOs
        return JSON.parseObject(text, type);
    }
}
