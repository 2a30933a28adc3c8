package com.cylalia.lib_core.bean.alexa;

/**
 * A temperature as an Alexa display card gives it (high and low of a weather card). Nothing in the app reads its parts yet.
 */
public class Temperature {
}
