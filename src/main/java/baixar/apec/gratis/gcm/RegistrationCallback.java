/*
 * Receives the outcome of GcmRegistrar.register on the main thread.
 */
package baixar.apec.gratis.gcm;

public interface RegistrationCallback {
    void onSuccess(String registrationId);

    void onError(String error);
}
