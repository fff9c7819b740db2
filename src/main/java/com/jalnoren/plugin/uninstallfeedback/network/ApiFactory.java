/*
 * Lazily creates and caches two FeedbackApi instances, one on the RxJava/Gson Retrofit and one on
 * the string-returning Retrofit, using double-checked locking on the FeedbackApi class.
 */
package com.jalnoren.plugin.uninstallfeedback.network;

public class ApiFactory {

    private static FeedbackApi rxService;

    private static FeedbackApi scalarService;

    public static FeedbackApi getRxService() {
        if(rxService == null){
            synchronized(FeedbackApi.class){
                if(rxService == null) {
                    // Both getters lock the same class object, so only one can be creating its
                    // instance at a time.
                    rxService = RetrofitClient.getRxRetrofit().create(FeedbackApi.class);
                }
            }
        }
        return rxService;
    }

    public static FeedbackApi getScalarService() {
        if(scalarService == null){
            synchronized(FeedbackApi.class){
                if(scalarService == null) {
                    scalarService = RetrofitClient.getScalarsRetrofit().create(FeedbackApi.class);
                }
            }
        }
        return scalarService;
    }

}
