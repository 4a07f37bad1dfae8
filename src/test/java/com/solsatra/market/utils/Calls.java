package com.solsatra.market.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A manager interface that records the calls the dialogs make on it (name and first argument). */
final class Calls implements InvocationHandler {

    final List<String> names = new ArrayList<String>();
    final List<Object> firstArgs = new ArrayList<Object>();
    final Map<String, Object> answers = new HashMap<String, Object>();

    static <T> T of(Class<T> type, Calls calls) {
        return type.cast(Proxy.newProxyInstance(Calls.class.getClassLoader(), new Class<?>[] { type }, calls));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        names.add(method.getName());
        firstArgs.add(args == null ? null : args[0]);
        Class<?> type = method.getReturnType();
        if (answers.containsKey(method.getName())) {
            return answers.get(method.getName());
        }
        if (type == boolean.class) {
            return Boolean.FALSE;
        }
        return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
    }
}
