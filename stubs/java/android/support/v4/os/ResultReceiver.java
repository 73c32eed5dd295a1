// Stand-in for the Android support library (android.support.v4.os.ResultReceiver).
package android.support.v4.os;

public class ResultReceiver {
}
