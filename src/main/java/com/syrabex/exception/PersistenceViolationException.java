package com.syrabex.exception;

/**
 * Violation d'une règle de persistance (par exemple un doublon).
 * 
 */
public class PersistenceViolationException extends Exception {

	private static final long serialVersionUID = 1L;

	public PersistenceViolationException(String message) {
		super(message);
	}
}
