/*
 * Stand-in for the xtom.frame framework (a third-party library no registry serves):
 * thrown when an answer cannot be parsed.
 */
package xtom.frame.exception;

public class DataParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}

	public DataParseException(String message) {
		super(message);
	}
}
