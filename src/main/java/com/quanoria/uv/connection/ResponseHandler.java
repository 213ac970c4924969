package com.quanoria.uv.connection;

import java.io.InputStream;

/**
 * <p>
 * Receives protocol driver responses:
 * </p>
 * <ul>
 * <li>text</li>
 * <li>{@link InputStream} of bytes containing protocol data</li>
 * </ul>
 */
public interface ResponseHandler {

	/**
	 * This is the method invoked by protocol driver to deliver data
	 *
	 * @param response
	 *            stream
	 * @param size
	 *            of data
	 */
	void onData(InputStream response, int size);

	/**
	 * This is the method invoked by protocol driver to deliver text
	 *
	 * @param response
	 *            text response
	 */
	void onText(String response);

	/**
	 * Invoked by the protocol driver on disconnect. Unlike onData and onText, it carries no
	 * payload.
	 */
	void onDisconnect();

}
