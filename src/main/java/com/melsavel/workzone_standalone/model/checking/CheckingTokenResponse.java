/*
 * Holds one token string, exposed only through a getter.
 */
package com.melsavel.workzone_standalone.model.checking;

@SuppressWarnings("unused")
class CheckingTokenResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
