/*
 * Builds each endpoint by appending a path suffix to the shared base address.
 */
package com.melsavel.workzone_standalone.api;

class Urls {

    static final String baseUrl = "https://checking.workzone.example/api/";

    static final String login = baseUrl + "gettoken";

    static final String register = baseUrl + "register";

    static final String sendChecking = baseUrl + "checking";

}
