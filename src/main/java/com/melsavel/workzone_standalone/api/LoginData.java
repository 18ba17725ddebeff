package com.melsavel.workzone_standalone.api;

/**
 * Login body; field names form the JSON body keys, as in RegisterParams.
 */
public class LoginData {
    /**
     * Gson writes these package-private fields directly, so they need no getters.
     */
    String email;
    String password;

    public LoginData(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
