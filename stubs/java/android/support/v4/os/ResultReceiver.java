// Stand-in for the Android support library (android.support.v4.os.ResultReceiver).
package android.support.v4.os;

import android.os.Bundle;

public class ResultReceiver {
    /** Called with each result that the receiver's binder delivers; subclasses override it. */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }
}
