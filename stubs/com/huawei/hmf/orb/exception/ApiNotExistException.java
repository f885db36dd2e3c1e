package com.huawei.hmf.orb.exception;

/**
 * Stand-in for the module framework's ApiNotExistException: the module has no API of the asked
 * name. Unchecked, so any call that looks an API up may throw it.
 */
public class ApiNotExistException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ApiNotExistException(String apiName) {
        super("api not exist: " + apiName);
    }
}
