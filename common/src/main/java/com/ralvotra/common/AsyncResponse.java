package com.ralvotra.common;

/**
 * The response handed to AsyncHandler.onMessage.
 */
public class AsyncResponse {
}
