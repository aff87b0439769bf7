/*
 * Screen for editing the server base URL. It shows the current sanitized value from ServerConfig,
 * checks user input before saving it and can restore the default base. Its public handlers each
 * take the clicked View.
 */
package com.valletec.modasa;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ServerSettingsActivity extends AppCompatActivity {

    private EditText edServerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_settings);

        edServerUrl = findViewById(R.id.edServerUrl);
        String currentUrl = ServerConfig.getServerBaseUrl(this);
        edServerUrl.setText(currentUrl);
    }

    public void guardarServidor(View view) {
        // The trimmed text is checked locally, but ServerConfig sanitizes it again when saving.
        String userInput = edServerUrl.getText().toString().trim();

        if (userInput.isEmpty()) {
            edServerUrl.setError("Ingrese una URL de servidor");
            return;
        }

        if (!userInput.startsWith("http://") && !userInput.startsWith("https://")) {
            userInput = "https://" + userInput;
        }

        if (!Patterns.WEB_URL.matcher(userInput).matches()) {
            edServerUrl.setError("Formato de URL inválido");
            return;
        }

        ServerConfig.saveServerBaseUrl(this, userInput);
        // The field is refilled from storage so the user sees the normalized form, for example
        // with any trailing slash removed.
        edServerUrl.setText(ServerConfig.getServerBaseUrl(this));
        Toast.makeText(this, "Servidor guardado correctamente", Toast.LENGTH_SHORT).show();
    }

    public void usarServidorPorDefecto(View view) {
        // This literal is the same as ServerConfig's default base. Saving it stores the value
        // explicitly instead of clearing the key.
        ServerConfig.saveServerBaseUrl(this, "https://servidor-app.example");
        edServerUrl.setText(ServerConfig.getServerBaseUrl(this));
        Toast.makeText(this, "Se restauró el servidor por defecto", Toast.LENGTH_SHORT).show();
    }

    public void cerrarConfiguracion(View view) {
        finish();
    }
}
