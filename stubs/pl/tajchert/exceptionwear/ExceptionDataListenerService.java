/*
 * Small working replacement for ExceptionWear's phone-side service (pl.tajchert:exceptionwear),
 * which is not served: the watch sends an exception as the serialized Throwable at
 * EXCEPTION_PATH, and this service hands it to the handler set by the app.
 */
package pl.tajchert.exceptionwear;

import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class ExceptionDataListenerService extends WearableListenerService {

    public static final String EXCEPTION_PATH = "/exceptionwear/wearable_exception";

    private static ExceptionWearHandler sHandler;

    public static void setHandler(ExceptionWearHandler handler) {
        sHandler = handler;
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (!EXCEPTION_PATH.equals(messageEvent.getPath()) || sHandler == null) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(messageEvent.getData()))) {
            sHandler.handleException((Throwable) in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.w("ExceptionWear", "Unreadable exception from the watch", e);
        }
    }
}
