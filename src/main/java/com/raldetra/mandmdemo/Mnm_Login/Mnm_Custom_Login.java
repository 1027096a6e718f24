package com.raldetra.mandmdemo.Mnm_Login;

import androidx.appcompat.app.AppCompatActivity;

/** A screen of the rest of the app; the message list only starts it. */
public class Mnm_Custom_Login extends AppCompatActivity {
}
