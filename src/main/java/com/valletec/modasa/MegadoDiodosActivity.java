/*
 * Shows and edits the diode and varistor megger results of the inspection whose id is held in the
 * shared Global application object. onCreate binds the views, fills the header labels from Global
 * and hides the status bar, then mostrarregistro reads the detail row and sets each toggle from
 * whether its stored text equals "OK". The save button writes each toggle's current text back into
 * that same row with an update keyed on the id, so the row must already exist; no insert is done.
 * Back is disabled, so the cancel button is the way out.
 */
package com.valletec.modasa;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.ModasaDB;

public class MegadoDiodosActivity

        extends AppCompatActivity {

    /**
     * Application object shared across screens; it supplies the inspection id and the header
     * values shown here.
     */
    Global global;

    ImageButton btGuardar, btCancelar;
    ToggleButton tbtsDirecto01,     tbtsInverso01;

    ToggleButton tbtsDirecto02,     tbtsInverso02;
    ToggleButton tbtsDirecto03,     tbtsInverso03;
    ToggleButton tbtsVaristor;

    TextView tvCliente, tvEquipo, tvFecha, tvInspeccionId, tvSistema;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_megado_diodos);

        // The cast succeeds only when the app's application class is Global; otherwise it throws
        // ClassCastException.
        global = ((Global) getApplicationContext());

        tvCliente = findViewById(R.id.tvCliente);
        tvEquipo = findViewById(R.id.tvEquipo);
        tvFecha = findViewById(R.id.tvFecha);
        tvInspeccionId = findViewById(R.id.tvInspeccion_Id);
        btGuardar = (ImageButton) findViewById(R.id.btGuardar);
        btCancelar = (ImageButton) findViewById(R.id.btCancelar);

        tbtsDirecto01 = (ToggleButton) findViewById(R.id.tbtsDirecto01);
        tbtsDirecto02 = (ToggleButton) findViewById(R.id.tbtsDirecto02);
        tbtsDirecto03 = (ToggleButton) findViewById(R.id.tbtsDirecto03);
        tbtsInverso01 = (ToggleButton) findViewById(R.id.tbtsInverso01);
        tbtsInverso02 = (ToggleButton) findViewById(R.id.tbtsInverso02);
        tbtsInverso03 = (ToggleButton) findViewById(R.id.tbtsInverso03);
        tbtsVaristor = (ToggleButton) findViewById(R.id.tbtsVaristor);

        tvEquipo.setText("Equipo : " + global.getsCodEquipo());
        tvCliente.setText("Cliente : " + global.getsCodClie());
        tvFecha.setText("Fecha : " + global.getdInsFecha());
        tvInspeccionId.setText("Insp_Id: " + global.getInspeccion_id());

        // Android 11 (R) and later hide the status bar through the insets controller; older
        // versions fall back to the fullscreen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Must run after the toggles are bound above, since it sets their checked state; if no row
        // exists it finishes the activity.
        mostrarregistro();

        btGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ModasaDB modasaDB = new ModasaDB(getApplicationContext());
                SQLiteDatabase db = modasaDB.getWritableDatabase();

                ContentValues ContenidoReg = new ContentValues();

                // The toggle's displayed text (its on or off label) is stored, not its boolean
                // state; mostrarregistro treats only the exact text "OK" as checked when reading
                // it back.
                ContenidoReg.put("sDirecto01", tbtsDirecto01.getText().toString());
                ContenidoReg.put("sDirecto02", tbtsDirecto02.getText().toString());
                ContenidoReg.put("sDirecto03", tbtsDirecto03.getText().toString());

                ContenidoReg.put("sInverso01", tbtsInverso01.getText().toString());
                ContenidoReg.put("sInverso02", tbtsInverso02.getText().toString());
                ContenidoReg.put("sInverso03", tbtsInverso03.getText().toString());
                ContenidoReg.put("sVaristor", tbtsVaristor.getText().toString());

                // Rows are matched by Inspeccion_Id; if none match, zero rows change and the toast
                // below still appears.
                db.update("tbInspecciones_det_megado_diodos", ContenidoReg, "Inspeccion_Id=?",
                        new String[]{String.valueOf(global.getInspeccion_id())});
                db.close();
                Toast.makeText(getApplicationContext(), "Guardando datos ...", Toast.LENGTH_SHORT).show();

            }

        });

        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



    }

    /**
     * Loads the detail row for the current inspection and mirrors it into the seven toggles.
     * Values are read by column position, 1 to 7, in the order direct 1 to 3, inverse 1 to 3,
     * varistor, so reordering the table's columns would set the wrong toggles.
     */
    public void mostrarregistro() {
        try {
            ModasaDB dbh = new ModasaDB(this);
            SQLiteDatabase db = dbh.getReadableDatabase();
            String consulta = "SELECT * FROM tbInspecciones_det_megado_diodos WHERE Inspeccion_Id=?";
            Cursor c = db.rawQuery(consulta, new String[]{String.valueOf(global.getInspeccion_id())});

            // Only the first matching row is used; any further rows with the same id are ignored.
            if (c.moveToFirst()) {
                tbtsDirecto01.setChecked(this.estado_checked(c.getString(1)));
                tbtsDirecto02.setChecked(this.estado_checked(c.getString(2)));
                tbtsDirecto03.setChecked(this.estado_checked(c.getString(3)));
                tbtsInverso01.setChecked(this.estado_checked(c.getString(4)));
                tbtsInverso02.setChecked(this.estado_checked(c.getString(5)));
                tbtsInverso03.setChecked(this.estado_checked(c.getString(6)));
                tbtsVaristor.setChecked(this.estado_checked(c.getString(7)));
            } else {
                Toast.makeText(getApplicationContext(), "Error No hay datos en la pregunta " + "\n deberá generar una Nueva inspeccion o seleccionar existente...", Toast.LENGTH_SHORT).show();
                db.close();
                finish();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error no hay datos en la pregunta" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Exact, case-sensitive match: "OK" gives true, while "ok" or any other text gives false; a
     * null argument throws.
     */
    public boolean estado_checked(String valor) {
        if (valor.equals("OK")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The empty override swallows the back key, so the screen is left only through the cancel
     * button or the missing-row finish.
     */
    @Override
    public void onBackPressed() {return;}


}
