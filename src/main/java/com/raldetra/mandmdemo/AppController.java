/*
 * Holds one static value shared across screens for the process's lifetime.
 */
package com.raldetra.mandmdemo;

public class AppController {
    /** The screen that sent the user to a verification screen. */
    public static String verificationActivity;
}
