/*
 * One step of a check chain: run performs the step and returns nothing.
 */
package com.daltalix.sdk.mdm.work.runtime;

/**
 * one step of a runtime check chain.
 */
public interface RuntimeCheck {

    void run();

}
