package javax.microedition.rms;

/** Stand-in for MIDP's RecordStoreException: a store that cannot be opened or has no such record. */
public class RecordStoreException extends Exception {
	/**
	 * MIDP also has a constructor with no arguments.
	 */
	public RecordStoreException(String message) {
		super(message);
	}
}
