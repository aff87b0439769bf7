/*
 * Top options screen that launches the inspection-level tasks: a new inspection, the inspection
 * list, sending to the server, deletion, and exit. Starting a new inspection first resets Global
 * by clearing the inspection id and setting the actualiza flag to "false", so the next screen
 * opens with no inspection selected. Back is disabled, and btFinalizar closes the screen.
 */
package com.valletec.modasa;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class OpcInspeccionActivity

        extends AppCompatActivity

{
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opc_inspeccion);

        global = ((Global) getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * The reset runs before the launch, so an id left over from an earlier inspection cannot carry
     * into the new one.
     */
    public void opcinspeccion(View view) {

        global.setActualiza("false");
        global.setInspeccion_id("");

        Intent intent = new Intent(view.getContext(), InspeccionesActivity.class);

        startActivityForResult(intent, 0);

    }

    public void btListaInspecciones(View view) {

        Intent intent = new Intent(view.getContext(), ListaInspeccionesActivity.class);

        startActivityForResult(intent, 0);

    }

    public  void btEnviarServidor (View view) {

        Intent intent = new Intent(view.getContext(), EnviarServerActivity.class);

        startActivityForResult(intent, 0);

    }

    public void btEliminarInspeccion(View view){

        Intent intent = new Intent(view.getContext(), EliminarInspeccionActivity.class);

        startActivityForResult(intent, 0);

    }

    public void btFinalizar(View view) {

        finish();

    }
    /**
     * Ignoring back leaves btFinalizar as the only way to close this screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
