// Stand-in for UMP consent (com.google.android.ump.ConsentInformation).
package com.google.android.ump;

public interface ConsentInformation {
}
