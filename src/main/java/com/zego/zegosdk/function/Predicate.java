package com.zego.zegosdk.function;

/**
 * Predicate interface
 *
 */
public interface Predicate<T> {
    /**
     * Evaluates this predicate on the given input.
     *
     * @param input the input argument
     * @return {@code true} if the input argument matches the predicate,
     * otherwise {@code false}
     */
    boolean test(T input);
}
