package com.quanoria.uv.connection;

/**
 * Names of connection options.
 */
public final class ConnectionOptions {

	/**
	 * Each constant is an option name. The encryption names are wrapped in double underscores; the
	 * other names are plain camel case.
	 */
	public static final String IO_TIMEOUT = "IOTimeout";

	public static final String PROXY = "proxy";

	public static final String USE_TUNNELING = "useTunneling";

	public static final String USE_HTTP_URL_CONNECTION = "useHttpUrlConnection";
	
	public static final String ENABLE_RTMPT_FCS_IDENT = "enableRtmptFcsIdent";

	public static final String MAX_UPLOAD_BANDWIDTH = "maxUploadBandwidth";	
	
	/**
	 * <p>
	 * Option that tells whether encryption is used.
	 * </p>
	 */
	public static final String USE_ENCRYPTION	= "__use_encryption__";
	
	/**
	 * <p>
	 * Option for the encryption of the "in" direction.
	 * </p>
	 */
	public static final String ENCRYPTION_IN = "__encryption_in__";
	
	/**
	 * <p>
	 * Option for the encryption of the "out" direction.
	 * </p>
	 */
	public static final String ENCRYPTION_OUT = "__encryption_out__";
	
	/**
	 * <p>
	 * Prevents instantiation of this class. 
	 * </p>
	 */
	private ConnectionOptions() {
	    // The class holds only constants and is never instantiated, so its names are read as
	    // static fields.
	    super();
	}

}
