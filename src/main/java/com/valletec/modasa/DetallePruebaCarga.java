/*
 * Records a generator load test in six setpoint steps (0, 25, 50, 75, 100 and 110 %) for the
 * inspection held in the application-wide Global object. Each step maps to one row of
 * tbInspecciones_det_prueba_detalle, keyed by inspection id and setpoint code. Moving between
 * steps reloads that row into twenty fields plus an observation field, and those fields stay
 * disabled until Play is pressed. Play starts a five- or ten-minute countdown, depending on the
 * step, and locks navigation. Save is enabled only when the countdown finishes, and it writes the
 * fields back to the same row once the first four are filled. The step number, time left and
 * countdown end time survive recreation through the instance state bundle.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.ModasaDB;

import java.util.Locale;

public class DetallePruebaCarga extends AppCompatActivity {

    TextView tvInspeccionId, tvCliente, tvEquipo, tvFecha, tvRegistro;

    Global global;

    /**
     * Current step, from 1 to 6; seleccionaregistro turns it into a label, a setpoint code and an
     * interval.
     */
    Integer registro = 1;

    /**
     * Setpoint code of the current step, used as the sRegSetPoint value both when loading and when
     * saving; it starts at "00" to match step 1.
     */
    private String setpointreg = "00";

    /**
     * Not a constant: seleccionaregistro sets it to 300000 for steps 1 to 4 and 600000 for steps 5
     * and 6, and Play and resetTimer read it.
     */
    private long START_TIME_IN_MILLIS = 300000;//5 minutos
    private TextView mTextViewCountDown;
    private ImageButton mButtonStartPause;
    private CountDownTimer mCountDownTimer;
    /**
     * True from startTimer until resetTimer; it is saved so that a recreated screen resumes the
     * countdown.
     */
    private boolean mTimerRunning;
    /**
     * Remaining time shown on screen; onTick keeps it current so it can be saved in the bundle.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    /**
     * Wall-clock end of the running countdown in epoch milliseconds, kept so a recreated screen
     * can work out how much time is left.
     */
    private long mEndTime;
    /**
     * Fields 01 to 20 map to columns sPruDet01 to sPruDet20, and edsPruDetObs maps to sPruDetObs,
     * in the same order for loading and saving.
     */
    EditText edsPruDet01, edsPruDet02, edsPruDet03, edsPruDet04, edsPruDet05,
            edsPruDet06, edsPruDet07, edsPruDet08, edsPruDet09, edsPruDet10,
            edsPruDet11, edsPruDet12, edsPruDet13, edsPruDet14, edsPruDet15,
            edsPruDet16, edsPruDet17, edsPruDet18, edsPruDet19, edsPruDet20,
            edsPruDetObs;

    ImageButton btSiguiente, btAnterior, btGuardar, btDeshacer;


    boolean guardado = true;
    /**
     * Container of the input fields; enableDisableView toggles it together with all its
     * descendants.
     */
    LinearLayout lyContenido;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_prueba_carga);

        tvInspeccionId = (TextView) findViewById(R.id.tvInspeccion_Id);
        tvCliente = (TextView) findViewById(R.id.tvCliente);
        tvEquipo = (TextView) findViewById(R.id.tvEquipo);
        tvFecha = (TextView) findViewById(R.id.tvFecha);
        tvRegistro = (TextView) findViewById(R.id.tvRegistro);

        lyContenido = (LinearLayout) findViewById(R.id.lyContenido);

        btSiguiente = (ImageButton) findViewById(R.id.btSiguiente);
        btAnterior = (ImageButton) findViewById(R.id.btAnterior);
        btGuardar = (ImageButton) findViewById(R.id.btGuardar);
        btDeshacer = (ImageButton) findViewById(R.id.btDesahacer);

        edsPruDet01 = (EditText) findViewById(R.id.edsPruDet01);
        edsPruDet02 = (EditText) findViewById(R.id.edsPruDet02);
        edsPruDet03 = (EditText) findViewById(R.id.edsPruDet03);
        edsPruDet04 = (EditText) findViewById(R.id.edsPruDet04);
        edsPruDet05 = (EditText) findViewById(R.id.edsPruDet05);

        edsPruDet06 = (EditText) findViewById(R.id.edsPruDet06);
        edsPruDet07 = (EditText) findViewById(R.id.edsPruDet07);
        edsPruDet08 = (EditText) findViewById(R.id.edsPruDet08);
        edsPruDet09 = (EditText) findViewById(R.id.edsPruDet09);
        edsPruDet10 = (EditText) findViewById(R.id.edsPruDet10);

        edsPruDet11 = (EditText) findViewById(R.id.edsPruDet11);
        edsPruDet12 = (EditText) findViewById(R.id.edsPruDet12);
        edsPruDet13 = (EditText) findViewById(R.id.edsPruDet13);
        edsPruDet14 = (EditText) findViewById(R.id.edsPruDet14);
        edsPruDet15 = (EditText) findViewById(R.id.edsPruDet15);

        edsPruDet16 = (EditText) findViewById(R.id.edsPruDet16);
        edsPruDet17 = (EditText) findViewById(R.id.edsPruDet17);
        edsPruDet18 = (EditText) findViewById(R.id.edsPruDet18);
        edsPruDet19 = (EditText) findViewById(R.id.edsPruDet19);
        edsPruDet20 = (EditText) findViewById(R.id.edsPruDet20);

        edsPruDetObs = (EditText) findViewById(R.id.edsPruDetObs);

        // The cast requires the application object to be a Global; it carries the current
        // inspection id and the header data shown below.
        global = (Global) getApplicationContext();

        tvRegistro.setText("REGISTRO 0%");
        tvInspeccionId.setText("Inspección Id: " + global.getInspeccion_id());
        tvEquipo.setText("Equipo : " + global.getsCodEquipo());
        tvCliente.setText("Cliente : " + global.getsCodClie());
        tvFecha.setText("Fecha : " + global.getdInsFecha());

        mTextViewCountDown = (TextView) findViewById(R.id.tCronometro);
        mButtonStartPause = (ImageButton) findViewById(R.id.btPlay);


        // Save stays off until a countdown completes.
        btGuardar.setEnabled(false);


        // Loads the row for step 1 (setpoint "00"); if that row is missing, the activity is
        // finished.
        mostrardetallepruebacarga();

        // On API 30 and later the status bar is hidden through the insets controller; older
        // versions fall back to the full-screen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();

            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        mButtonStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // While counting, navigation and Save are locked so the step cannot change
                    // under the running timer, and the fields are opened for entry.
                    mButtonStartPause.setEnabled(false);
                    btAnterior.setEnabled(false);
                    btSiguiente.setEnabled(false);
                    btGuardar.setEnabled(false);
                enableDisableView(lyContenido, true);

                // Each Play starts over from the full interval of the current step, for example
                // 600000 ms (10:00) on the 100 % step, rather than continuing an earlier run.
                mTimeLeftInMillis = START_TIME_IN_MILLIS;
                startTimer();

            }
        });

        // Shows the initial interval, 05:00, before any step is chosen.
        updateCountDownText();


        btSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Steps are capped at 6 (110 %); pressing Next on the last step changes nothing
                // and does not reload.
                if (registro < 6) {
                    registro++;

                    seleccionaregistro(registro);

                } else {
                    registro = 6;
                }

            }
        });

        btAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Floor at step 1 (0 %), mirroring Next.
                if (registro > 1) {
                    registro--;

                    seleccionaregistro(registro);

                } else {
                    registro = 1;
                }

            }
        });


        btGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first four fields are required; validadatos shows its own dialog when
                // one of them is missing.
                if (validadatos() == true) {

                    ModasaDB adbVer = new ModasaDB(getApplicationContext());
                    SQLiteDatabase db = adbVer.getWritableDatabase();

                    // Inside this handler, this local ContentValues shadows the step counter field
                    // of the same name.
                    ContentValues registro = new ContentValues();
                    registro.put("sPruDet01", edsPruDet01.getText().toString());
                    registro.put("sPruDet02", edsPruDet02.getText().toString());
                    registro.put("sPruDet03", edsPruDet03.getText().toString());
                    registro.put("sPruDet04", edsPruDet04.getText().toString());
                    registro.put("sPruDet05", edsPruDet05.getText().toString());
                    registro.put("sPruDet06", edsPruDet06.getText().toString());
                    registro.put("sPruDet07", edsPruDet07.getText().toString());
                    registro.put("sPruDet08", edsPruDet08.getText().toString());
                    registro.put("sPruDet09", edsPruDet09.getText().toString());
                    registro.put("sPruDet10", edsPruDet10.getText().toString());

                    registro.put("sPruDet11", edsPruDet11.getText().toString());
                    registro.put("sPruDet12", edsPruDet12.getText().toString());
                    registro.put("sPruDet13", edsPruDet13.getText().toString());
                    registro.put("sPruDet14", edsPruDet14.getText().toString());
                    registro.put("sPruDet15", edsPruDet15.getText().toString());
                    registro.put("sPruDet16", edsPruDet16.getText().toString());
                    registro.put("sPruDet17", edsPruDet17.getText().toString());
                    registro.put("sPruDet18", edsPruDet18.getText().toString());
                    registro.put("sPruDet19", edsPruDet19.getText().toString());
                    registro.put("sPruDet20", edsPruDet20.getText().toString());
                    registro.put("sPruDetObs", edsPruDetObs.getText().toString());
                    // Updates only the row of the current inspection and step; update never
                    // inserts, so if that row does not exist no data is written.
                    db.update("tbInspecciones_det_prueba_detalle", registro, "Inspeccion_Id=?" + " AND " + "sRegSetPoint=?",
                            new String[]{String.valueOf(global.getInspeccion_id()), setpointreg});
                    db.close();

                    Toast.makeText(getApplicationContext(), "Guardando datos Prueba con Carga Grupo Electrógeno...", Toast.LENGTH_SHORT).show();
                    guardado = true;
                }


            }
        });

        btDeshacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the inspection menu; CLEAR_TOP drops screens stacked above an
                // existing menu instance, and finish removes this one, discarding anything not
                // saved.
                Intent intent = new Intent(getApplicationContext(), MenuInspeccionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            }
        });
    }

    /**
     * Reloads the current step's row into the fields and locks the fields and Save again, so a
     * freshly shown step is read-only until Play.
     */
    public void mostrardetallepruebacarga() {

        try {

            enableDisableView(lyContenido, false);
            btGuardar.setEnabled(false);

            ModasaDB adbMostrar = new ModasaDB(this);
            SQLiteDatabase db = adbMostrar.getReadableDatabase();

            // SELECT * makes the mapping below depend on table column order: index 2 feeds field
            // 01, and so on up to index 22 for the observation; columns 0 and 1 are not read.
            Cursor cursor = db.rawQuery("SELECT * FROM tbInspecciones_det_prueba_detalle WHERE Inspeccion_Id=? AND " + "sRegSetPoint=?",
                    new String[]{String.valueOf(global.getInspeccion_id()), setpointreg});

            if (cursor.moveToFirst()) {
                edsPruDet01.setText(cursor.getString(2));
                edsPruDet02.setText(cursor.getString(3));
                edsPruDet03.setText(cursor.getString(4));
                edsPruDet04.setText(cursor.getString(5));
                edsPruDet05.setText(cursor.getString(6));

                edsPruDet06.setText(cursor.getString(7));
                edsPruDet07.setText(cursor.getString(8));
                edsPruDet08.setText(cursor.getString(9));
                edsPruDet09.setText(cursor.getString(10));
                edsPruDet10.setText(cursor.getString(11));

                edsPruDet11.setText(cursor.getString(12));
                edsPruDet12.setText(cursor.getString(13));
                edsPruDet13.setText(cursor.getString(14));
                edsPruDet14.setText(cursor.getString(15));
                edsPruDet15.setText(cursor.getString(16));

                edsPruDet16.setText(cursor.getString(17));
                edsPruDet17.setText(cursor.getString(18));
                edsPruDet18.setText(cursor.getString(19));
                edsPruDet19.setText(cursor.getString(20));
                edsPruDet20.setText(cursor.getString(21));

                edsPruDetObs.setText(cursor.getString(22));


            } else {

                // With no row for this inspection and step, the user is told to create or pick an
                // inspection, and the activity is finished.
                Toast.makeText(getApplicationContext(), "Error No hay datos en la pregunta \n deberá generar una Nueva inspeccion o seleccionar existente...", Toast.LENGTH_SHORT).show();
                db.close();
                finish();
            }

            cursor.close();
            db.close();

        } catch (Exception e) {
            // Any failure while loading is reported in a toast with the exception message; this
            // branch does not close the screen.
            Toast.makeText(getApplicationContext(), "Error no hay datos en la pregunta" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


//Aqui empieza el contador de tiempo

    private void startTimer() {
        // The countdown runs from mTimeLeftInMillis: the full interval of the current setpoint when
        // Play is pressed, or what was left when the screen was recreated.
        mEndTime = System.currentTimeMillis() + mTimeLeftInMillis;
        // Ticks every 1000 ms; each tick stores the remaining time and refreshes the label.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {

                // resetTimer puts the full interval back and redraws it, so the label is then
                // overwritten with 00:00 to show the run ended; after that, Save is enabled for
                // this step.
                resetTimer();
                mTextViewCountDown.setText("00:00");
                btGuardar.setEnabled(true);


            }
        }.start();

        mTimerRunning = true;

    }
    /**
     * Marks the countdown stopped, restores the current step's interval and reopens Play and
     * navigation; it leaves Save and the fields as they are.
     */
    private void resetTimer() {

        mTimerRunning = false;
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
        mButtonStartPause.setEnabled(true);
        btAnterior.setEnabled(true);
        btSiguiente.setEnabled(true);

    }

    private void updateCountDownText() {
        // Example: 61500 ms gives 61 whole seconds, which is 1 minute and 1 second, shown as
        // 01:01; 600000 ms shows 10:00.
        int minutes = (int) (mTimeLeftInMillis / 1000) / 60;
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;

        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);

        mTextViewCountDown.setText(timeLeftFormatted);
    }

    //FIN del contador


    public void seleccionaregistro(Integer numdet) {

        // Maps steps 1 to 6 to label, setpoint code and interval: 5 minutes up to 75 %, and 10
        // minutes for 100 % and 110 %. Any other number leaves all three unchanged but still
        // reloads.
        switch (numdet) {

            case 1:

                tvRegistro.setText("REGISTRO 0%");
                START_TIME_IN_MILLIS = 300000;
                setpointreg = "00";
                mTextViewCountDown.setText("05:00");

                break;

            case 2:

                tvRegistro.setText("REGISTRO 25%");
                START_TIME_IN_MILLIS = 300000;
                setpointreg = "25";
                mTextViewCountDown.setText("05:00");

                break;

            case 3:

                tvRegistro.setText("REGISTRO 50%");
                START_TIME_IN_MILLIS = 300000;
                mTextViewCountDown.setText("05:00");
                setpointreg = "50";

                break;

            case 4:

                tvRegistro.setText("REGISTRO 75%");
                START_TIME_IN_MILLIS = 300000;
                setpointreg = "75";
                mTextViewCountDown.setText("05:00");

                break;

            case 5:

                tvRegistro.setText("REGISTRO 100%");
                START_TIME_IN_MILLIS = 600000;//10 minutos
                mTextViewCountDown.setText("10:00");
                setpointreg = "100";

                break;

            case 6:

                tvRegistro.setText("REGISTRO 110%");
                START_TIME_IN_MILLIS = 600000;//10 minutos
                mTextViewCountDown.setText("10:00");
                setpointreg = "110";

                break;

        }


        // Once a timer has been created, resetTimer copies the new step's interval into the time
        // left and reopens navigation.
        if (mCountDownTimer != null) {
            resetTimer();

        }
        // Loads the new step's row, which also locks the fields and Save again.
        mostrardetallepruebacarga();

    }

    /**
     * Sets the enabled state on the view and, for a ViewGroup, on every descendant, recursing
     * depth first.
     */
    private void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }


    /**
     * Back does nothing; Deshacer is the way back to the inspection menu.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are read back in onRestoreInstanceState; endTime is used only when the timer
        // was running.
        outState.putLong("millisLeft", mTimeLeftInMillis);
        outState.putBoolean("timerRunning", mTimerRunning);
        outState.putLong("endTime", mEndTime);
        outState.putInt("registro", registro);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The setpoint (its row, label and interval) comes back before the fields get back what
        // was typed in them.
        registro = savedInstanceState.getInt("registro", 1);
        seleccionaregistro(registro);
        super.onRestoreInstanceState(savedInstanceState);

        // Replaces the interval that seleccionaregistro just set with the time that was left,
        // which is what the label shows if the timer was not running.
        mTimeLeftInMillis = savedInstanceState.getLong("millisLeft");
        mTimerRunning = savedInstanceState.getBoolean("timerRunning");
        updateCountDownText();

        if (mTimerRunning) {
            mEndTime = savedInstanceState.getLong("endTime");
            // Time spent during recreation counts: with an end time 300000 ms after Play and
            // recreation 120000 ms after Play, 180000 ms remain.
            mTimeLeftInMillis = mEndTime - System.currentTimeMillis();
            // Same state as after Play: navigation off and the fields editable.
            mButtonStartPause.setEnabled(false);
            btAnterior.setEnabled(false);
            btSiguiente.setEnabled(false);
            enableDisableView(lyContenido, true);
            startTimer();
        }
    }

    /**
     * The timer belongs to this instance's views; a recreated screen continues it from the saved
     * end time.
     */
    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Checks fields 01 to 04 in order and stops at the first empty one, so at most one dialog
     * appears per attempt; a field holding only spaces counts as filled.
     */
    public boolean validadatos() {


        if (edsPruDet01.getText().toString().isEmpty()) {

            dialogosimple("Error faltan  datos ");
            return false;
        }

        if (edsPruDet02.getText().toString().isEmpty()) {

            dialogosimple("Error faltan  datos ");
            return false;
        }

        if (edsPruDet03.getText().toString().isEmpty()) {

            dialogosimple("Error faltan  datos ");
            return false;
        }

        if (edsPruDet04.getText().toString().isEmpty()) {

            dialogosimple("Error faltan  datos ");
            return false;
        }


        return true;
    }

    /**
     * Same dialog as the DialogoSimple class: titled MODASA, not cancelable by back or by an
     * outside touch, with an Aceptar button that only dismisses it.
     */
    private void dialogosimple(String mensaje) {

        AlertDialog.Builder builderdp = new AlertDialog.Builder(this);

        builderdp.setTitle("MODASA");
        builderdp.setMessage(mensaje);
        builderdp.setCancelable(false);
        builderdp.setPositiveButton("Aceptar", null);

        builderdp.show();
    }

}
