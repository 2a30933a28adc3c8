package com.cylalia.lib_core.bean.alexa;

/**
 * The caption of an Alexa display card. Nothing in the app reads its parts yet.
 */
public class AlexaCaption {
}
