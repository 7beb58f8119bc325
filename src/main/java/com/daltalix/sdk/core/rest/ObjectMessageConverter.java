/*
 * Declares an abstract Spring converter type that both reads and writes any Object and is aware of
 * generic types.
 */
package com.daltalix.sdk.core.rest;

import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.GenericHttpMessageConverter;

public  abstract class ObjectMessageConverter extends AbstractHttpMessageConverter<Object> implements GenericHttpMessageConverter<Object> {
}
