/*
 * Holds status code strings in the SharedObject namespace for access and creation failures.
 */
package com.quanoria.uv.rtmp;

public final class SharedObjectCode {
	/**
	 * Because NO_ACCESS_ANY has the same string value, code that compares strings cannot tell the
	 * two constants apart.
	 */
	public final static String NO_ACCESS = "SharedObject.NoAccess";
	public final static String NO_READ_ACCESS = "SharedObject.NoReadAccess";
	public final static String NO_WRITE_ACCESS = "SharedObject.NoWriteAccess";
	public final static String OBJECT_CREATION_FAILED = "SharedObject.ObjectCreationFailed";
	public final static String BAD_PERSISTENCE = "SharedObject.BadPersistence";

	// same value as NO_ACCESS
	public final static String NO_ACCESS_ANY = "SharedObject.NoAccess";

	/**
	 * Only constants are defined; instances cannot be created.
	 */
	private SharedObjectCode() {
	}
}
