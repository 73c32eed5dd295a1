// Stand-in for UMP consent (com.google.android.ump.ConsentForm).
package com.google.android.ump;

public interface ConsentForm {
}
