/*
 * Generic single-method mapping from an input of type R to a result of type T.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

public interface Converter<T, R> {

    T evaluate(R target);

}
