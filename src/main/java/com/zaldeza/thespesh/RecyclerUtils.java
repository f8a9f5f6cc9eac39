/*
 * Holds three showcase name keys, each equal to its own field name.
 */
package com.zaldeza.thespesh;

/**
 * Keys naming the application's showcases
 */
public class RecyclerUtils {

    public static String fragmentShowcase = "fragmentShowcase";
    public static String landingActivityShowcase = "landingActivityShowcase";
    public static String adapterShowcase = "adapterShowcase";
}
