package com.cylalia.lib_core.bean.alexa;

/**
 * The image of an Alexa weather card. Nothing in the app reads its parts yet.
 */
public class AlexaImage {
}
