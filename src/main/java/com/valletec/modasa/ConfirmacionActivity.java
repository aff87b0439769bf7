/*
 * Shows a full-screen screen whose single button closes it. The layout comes from the overridable
 * layout(), so a subclass reuses the status-bar hiding and the close button with its own layout.
 * Any such layout must contain a view with id btAceptar, because onCreate looks it up and sets its
 * listener without a null check.
 */
package com.valletec.modasa;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells that the suggestion detail was deleted; closing it returns to SugerenciaInspecciones,
 * which reloads its list in onResume. ConstruccionActivity shows its own layout the same way.
 */
public class ConfirmacionActivity extends AppCompatActivity {
    Button btAceptar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is resolved before findViewById, so the button lookup runs against whichever
        // layout the subclass returned.
        setContentView(layout());

        btAceptar = findViewById(R.id.btAceptar);

        // From API 30 (R) the status bar is hidden through the window's insets controller; older
        // versions fall back to the fullscreen window flag.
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

        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected int layout() {
        return R.layout.activity_confirmacion;
    }
}
