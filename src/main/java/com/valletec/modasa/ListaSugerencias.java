/*
 * Opens a screen that only shows the activity_lista_sugerencias layout, with no logic of its own.
 */
package com.valletec.modasa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ListaSugerencias extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_sugerencias);
    }
}
