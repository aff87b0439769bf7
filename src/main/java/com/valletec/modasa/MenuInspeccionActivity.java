/*
 * Menu hub for one open inspection: it shows the inspection's id, client, equipment and date from
 * the shared Global object and starts the screen for each inspected system. The five engine-system
 * buttons all open InspeccionDetalleActivity with the same extras keys, differing only in title
 * and sistemaID (1 to 5). Each of them starts at nPreOrden "1" and carries the current inspection
 * id. The other buttons open the megger, load-test, protocol, suggestion, detail-list and
 * inspection screens and pass no inspection id in extras. Back is disabled, and btRetornar returns
 * to the options screen.
 */
package com.valletec.modasa;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.CustomListView.ViewListContents;

public class MenuInspeccionActivity

        extends AppCompatActivity {

    TextView edID_Insp, edID_Clie, edID_Equipo, edId_Fecha, tvTituloInps;

    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_inspeccion);

        global = ((Global) getApplicationContext());

        edID_Insp = (TextView) findViewById(R.id.edID_Insp);
        edID_Clie = (TextView) findViewById(R.id.edID_Clie);
        edID_Equipo = (TextView) findViewById(R.id.edID_Equipo);
        edId_Fecha = (TextView) findViewById(R.id.edID_fecha);

        // The bare id is shown with no label, unlike the three lines below.
        edID_Insp.setText(global.getInspeccion_id());
        edID_Clie.setText("Cliente ID = " + global.getsCodClie());
        edID_Equipo.setText("Equipo Id = " + global.getsCodEquipo());
        edId_Fecha.setText("Fecha Inspección = " + global.getdInsFecha());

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
     * Sets Global's actualiza flag to "true"; OpcInspeccionActivity sets it to "false" before
     * opening InspeccionesActivity, so the flag records which path was taken.
     */
    public void btListaDetalles(View view) {
        global.setActualiza("true");
        Intent intent = new Intent(view.getContext(), ViewListContents.class);
        // Started with request code 0, but this class has no onActivityResult override, so
        // returned results are not handled here.
        startActivityForResult(intent, 0);
    }

    /**
     * All extras, including the numeric ids, are put as strings, so the receiving screen has to
     * read them with getStringExtra.
     */
    public void btLubricacion(View view) {
        Intent intent_retorno = new Intent(MenuInspeccionActivity.this, InspeccionDetalleActivity.class);
        intent_retorno.putExtra("sSistema", "SISTEMA DE LUBRICACION DEL MOTOR");
        intent_retorno.putExtra("sistemaID", "1");
        intent_retorno.putExtra("nPreOrden", "1");
        intent_retorno.putExtra("inspeccionID", global.getInspeccion_id());

        startActivity(intent_retorno);

    }
    public void btCombustible(View view) {
        Intent intent_retorno = new Intent(MenuInspeccionActivity.this, InspeccionDetalleActivity.class);
        intent_retorno.putExtra("sSistema", "SISTEMA DE COMBUSTIBLE DEL MOTOR");
        intent_retorno.putExtra("sistemaID", "2");
        intent_retorno.putExtra("nPreOrden", "1");
        intent_retorno.putExtra("inspeccionID", global.getInspeccion_id());
      startActivity(intent_retorno);
    }
    public void btInspecciones(View view) {
        global.setActualiza("true");
        Intent intent = new Intent(view.getContext(), InspeccionesActivity.class);
        startActivityForResult(intent, 0);
    }
    public void btAdmision(View view) {  //Menu a Admision
        Intent intent_retorno = new Intent(MenuInspeccionActivity.this, InspeccionDetalleActivity.class);
        intent_retorno.putExtra("sSistema", "SISTEMA DE ADMISION DE AIRE DEL MOTOR");
        intent_retorno.putExtra("sistemaID", "3");
        intent_retorno.putExtra("nPreOrden", "1");
        intent_retorno.putExtra("inspeccionID", global.getInspeccion_id());
        startActivity(intent_retorno);
    }

    public void btRefrigeracion(View view) { //De Menu a sistemas
        Intent intent_retorno = new Intent(MenuInspeccionActivity.this, InspeccionDetalleActivity.class);
        intent_retorno.putExtra("sSistema", "SISTEMA DE REFRIGERACION DEL MOTOR");
        intent_retorno.putExtra("sistemaID", "4");
        intent_retorno.putExtra("nPreOrden", "1");
        intent_retorno.putExtra("inspeccionID", global.getInspeccion_id());
        startActivity(intent_retorno);
    }
    public void btElectrico(View view) { //De Menu a sistemas
        Intent intent_retorno = new Intent(MenuInspeccionActivity.this, InspeccionDetalleActivity.class);
        intent_retorno.putExtra("sSistema", "SISTEMA DE ELECTRICO DEL MOTOR");
        intent_retorno.putExtra("sistemaID", "5");
        intent_retorno.putExtra("nPreOrden", "1");
        intent_retorno.putExtra("inspeccionID", global.getInspeccion_id());
        startActivity(intent_retorno);
    }
    /**
     * The only system button that passes no extras at all.
     */
    public void btMegado(View view) { //De Menu a sistemas
        Intent intent_retorno = new Intent(MenuInspeccionActivity.this, MegadoActivity.class);
        startActivity(intent_retorno);
    }
    /**
     * Passes sistemaID "7" and nPreOrden but, unlike the engine-system buttons, no title or
     * inspection id.
     */
    public void btPruebaCarga(View view) { //De Menu a prueba de carga
        Intent intent_retorno = new Intent(MenuInspeccionActivity.this, PruebaCargaActivity.class);
        intent_retorno.putExtra("sistemaID", "7");  //Prueba de carga
        intent_retorno.putExtra("nPreOrden", "1");
        startActivity(intent_retorno);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing options screen in the back stack and removes the
     * screens above it. finish() still closes this menu when a new options screen has to be
     * created instead.
     */
    public void btRetornar(View view) {  //Retornara al menu principal
        Intent intent_retorno = new Intent(MenuInspeccionActivity.this, OpcInspeccionActivity.class);
        intent_retorno.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent_retorno);
        finish();
    }

    public void btProtocolo(View view) {
        Intent intent = new Intent(view.getContext(), ProtocoloActivity.class);
        startActivityForResult(intent, 0);
    }

    public void btSugerencia(View view) {
        Intent intent = new Intent(view.getContext(), SugerenciaInspecciones.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Back does nothing, so this menu is left through btRetornar.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
