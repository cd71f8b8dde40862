/*
 * A blank AppCompatActivity that adds no behaviour of its own.
 */
package com.evbezo.callphone.activity;

import androidx.appcompat.app.AppCompatActivity;

public class VoiceActivity extends AppCompatActivity {
}
