/*
 * Stand-in for the plugin server's annotation that describes a plugin class.
 */
package com.inet.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a server plugin: its id, packages, group, flags, libraries, dependencies, icon and version.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginInfo {

    /**
     * @return the plugin id
     */
    String id();

    /**
     * @return the packages of the plugin, separated by ';'
     */
    String packages() default "";

    /**
     * @return the group of the plugin
     */
    String group() default "";

    /**
     * @return the flags of the plugin, separated by ';'
     */
    String flags() default "";

    /**
     * @return the internal libraries, separated by ';'
     */
    String internal() default "";

    /**
     * @return the ids of optional dependencies, separated by ';'
     */
    String optionalDependencies() default "";

    /**
     * @return the resource path of the plugin icon
     */
    String icon() default "";

    /**
     * @return the plugin version
     */
    String version() default "";
}
