// Stand-in for the Android support library (android.support.v4.os.b = IResultReceiver).
package android.support.v4.os;

import android.os.IInterface;

public interface b extends IInterface {
}
