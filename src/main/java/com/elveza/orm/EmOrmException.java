package com.elveza.orm;

/**
 * Thrown when the ORM cannot build or use a database: a bad configuration or a failed statement.
 */
public class EmOrmException extends RuntimeException {

    public EmOrmException(String message) {
        super(message);
    }

    public EmOrmException(String message, Throwable cause) {
        super(message, cause);
    }
}
