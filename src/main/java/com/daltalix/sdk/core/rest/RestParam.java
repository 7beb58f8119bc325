/*
 * Declares an empty, instantiable type with no fields or methods.
 */
package com.daltalix.sdk.core.rest;

public class RestParam {
}
