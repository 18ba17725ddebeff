/*
 * Holds one eagerly created instance and builds the RetrofitApi lazily on the first getApi call,
 * then reuses it.
 */
package com.melsavel.workzone_standalone.api;

class RetrofitHelper {

    private static final RetrofitHelper ourInstance = new RetrofitHelper();

    private RetrofitApi api;

    static RetrofitHelper getInstance() {
        return ourInstance;
    }

    private RetrofitHelper() {
    }

    RetrofitApi getApi() {
        if (api == null) {
            return api = ServiceGenerator.createService(true);
        }
        return api;
    }
}
