/*
 * Shows a modal MODASA alert with the given message and one Aceptar button as soon as it is
 * constructed.
 */
package com.valletec.modasa;

import android.app.AlertDialog;
import android.content.Context;

public class DialogoSimple {
    public DialogoSimple(String mensaje, Context contexto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setTitle("MODASA");
        builder.setMessage(mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", null);
        builder.show();
    }
}
