package com.raldetra.mandmdemo.Mnm_Login;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in for the Google sign-in service's screen, which is not rebuilt here. */
public class Mnm_Google_Login_Signup extends AppCompatActivity {
}
