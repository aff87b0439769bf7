/*
 * Main menu reached after a successful login. Three buttons each start another screen on top of
 * this one, so Back from those screens returns here. The exit button finishes the menu. The status
 * bar is hidden with the insets controller on API 30 and later, or with the fullscreen window flag
 * on older versions.
 */
package com.valletec.modasa;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main menu after login: inspections, question sync and reports.
 */
public class MainActivity extends AppCompatActivity {
    Button btInspec, btSincronizar, btReporte, btSalir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btInspec = findViewById(R.id.btInspec);
        btSincronizar = findViewById(R.id.btSincronizar);
        btReporte = findViewById(R.id.btReporte);
        btSalir = findViewById(R.id.btSalir);

        // Same status-bar hiding as the login and confirmation screens; the menu is not a subclass
        // of either, so each screen repeats it.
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

        btInspec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // view.getContext() is this activity, so the inspection options open in the same
                // task above the menu.
                startActivity(new Intent(view.getContext(), OpcInspeccionActivity.class));
            }
        });

        btSincronizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), SincronizarDataActivity.class));
            }
        });

        btReporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), ReportesActivity.class));
            }
        });

        btSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginActivity finished itself before opening this menu, so closing the menu does
                // not fall back to the login screen.
                finish();
            }
        });
    }
}
