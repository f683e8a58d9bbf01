/*
 * Stand-in for the plugin server's interface of a provider of error pages.
 */
package com.inet.http.error;

/**
 * Provides error handling for servlets.
 */
public interface ServletErrorHandlerProvider {
}
