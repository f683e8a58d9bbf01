/*
 * Stand-in for the platform's API marker annotation of the same name.
 */
package com.inet.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member that is part of the public API.
 */
@Documented
@Retention( RetentionPolicy.CLASS )
public @interface PublicApi {
}
