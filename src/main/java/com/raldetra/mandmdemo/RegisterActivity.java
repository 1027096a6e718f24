package com.raldetra.mandmdemo;

import androidx.appcompat.app.AppCompatActivity;

/** A screen of the rest of the app; the message list only starts it. */
public class RegisterActivity extends AppCompatActivity {
}
