/*
 * Small working replacement for ExceptionWear's handler type (pl.tajchert:exceptionwear), which is
 * not served.
 */
package pl.tajchert.exceptionwear;

public interface ExceptionWearHandler {

    void handleException(Throwable throwable);
}
