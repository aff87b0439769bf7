/*
 * Collects a user id and a password, and on the login button checks them with a query against the
 * local database. A match replaces this screen with the main menu; otherwise a dialog explains the
 * failure. A second button opens the server settings screen on top of the login without closing
 * it. Like the other screens here, the status bar is hidden on API 30 and later, or through the
 * fullscreen flag before that.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valletec.modasa.DataBase.ModasaDB;

/**
 * Checks the user and password against tbUsuarios, which SplashActivity fills from the server,
 * and opens the main menu.
 */
public class LoginActivity extends AppCompatActivity {
    EditText edUsuario, edPassword;
    Button btIngreso, btConfigServidor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edUsuario = findViewById(R.id.edUsuario);
        edPassword = findViewById(R.id.edPassword);
        btIngreso = findViewById(R.id.btIngreso);
        btConfigServidor = findViewById(R.id.btConfigServidor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        btIngreso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ingresar();
            }
        });

        btConfigServidor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ServerSettingsActivity.class));
            }
        });
    }

    public void ingresar() {
        // Only the user id is trimmed, so a password with leading or trailing spaces must be typed
        // exactly as stored.
        String usuario = edUsuario.getText().toString().trim();
        String password = edPassword.getText().toString();

        // Blank input never reaches the database; for example a user typed as "   " trims to empty
        // and shows this dialog.
        if (usuario.isEmpty() || password.isEmpty()) {
            dialogosimple("Ingrese usuario y contraseña");
            return;
        }

        ModasaDB usdbh = new ModasaDB(this);
        SQLiteDatabase db = usdbh.getReadableDatabase();
        // Both values are bound as query arguments, so quotes in the input are matched as plain
        // text. Only existence matters, so a single column is fetched.
        Cursor c = db.rawQuery("SELECT Usuario_Id FROM tbUsuarios WHERE Usuario_Id=? AND sUsuPassword=?",
                new String[]{usuario, password});
        // moveToFirst returns false when no row matched, which is the failed-login case.
        boolean valido = c.moveToFirst();
        // Cursor and database are closed before navigating, on both the success and the failure
        // path.
        c.close();
        db.close();

        if (valido) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            // Finishing removes the login from the back stack, so Back from the menu does not
            // return to it.
            finish();
        } else {
            dialogosimple("Usuario o contraseña incorrectos");
        }
    }

    private void dialogosimple(String mensaje) {
        new DialogoSimple(mensaje, this);
    }
}
