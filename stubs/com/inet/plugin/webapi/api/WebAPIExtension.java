/*
 * Stand-in for the web API plugin's extension interface.
 */
package com.inet.plugin.webapi.api;

/**
 * An extension of the web API.
 */
public interface WebAPIExtension {
}
