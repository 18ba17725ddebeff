/*
 * Fields carried as the body of the register POST request.
 */
package com.melsavel.workzone_standalone.api;

class RegisterParams {
    String firstname;
    String lastname;
    String email;
    String password;
    String password_confirmation;
}
