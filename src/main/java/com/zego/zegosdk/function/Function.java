/*
 * Generic one-argument mapping from a T model to an R result.
 */
package com.zego.zegosdk.function;

/**
 * Function interface
 *
 */
public interface Function<T, R>{
    R apply(T model);
}
