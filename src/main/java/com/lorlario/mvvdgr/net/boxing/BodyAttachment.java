/*
 * Marks body user data with a short kind code, such as a BodyID TYPE_ constant.
 */
package com.lorlario.mvvdgr.net.boxing;

public interface BodyAttachment {

    short type();
}
