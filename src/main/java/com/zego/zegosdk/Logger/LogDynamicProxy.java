/*
 * Invocation handler that passes every call on to the wrapped subject and returns its result. For
 * methods not on the filter list it first builds a text of the method name and each argument. In
 * that text arrays are expanded, empty strings appear as a pair of quotes and nulls appear as
 * null.
 */
package com.zego.zegosdk.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class LogDynamicProxy implements InvocationHandler {
    private final static String TAG = "LogDynamicProxy";

    private Object subject;
    /**
     * Names of callbacks whose arguments are not formatted.
     */
    private static String[] methods = {
            "onQualityUpdate", "onRoomMemberCountChanged", "onMediaSide"
    };
    private static List<String> filterMethods = Arrays.asList(methods);

    public LogDynamicProxy(Object subject) {
        this.subject = subject;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        StringBuilder params = new StringBuilder();
        if (!filterMethods.contains(methodName)) {
            params.append(",回调了：" + methodName + "，参数：");
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    Object object = args[i];
                    if (object != null && object.getClass().isArray()) {
                        // Wrapping the argument lets deepToString handle primitive and nested
                        // arrays; the outer brackets are then cut, so int[]{1, 2} gives "[[1, 2]]"
                        // and appends "[1, 2]".
                        String text = Arrays.deepToString(new Object[]{object});
                        params.append(text, 1, text.length() - 1);
                    } else if (object != null){
                        if (object instanceof String && object.equals("")) {
                            params.append("\"\"");
                        } else {
                            params.append(object.toString());
                        }
                    } else {
                        params.append("null");
                    }
                    if (i != args.length - 1) {
                        params.append(",");
                    }
                }
            }
        }
        // Exceptions thrown by the subject arrive wrapped in InvocationTargetException from
        // Method.invoke and propagate as such.
        return method.invoke(subject, args);
    }

    public static <T> T getLogProxy(T object, Class<T> classType) {
        return object;
    }

}
