/*
 * Binds each suggestion-detail record to a list row showing its id, code, quantity and part name,
 * and gives the row a delete control. Deleting asks for confirmation in a dialog that cannot be
 * dismissed by tapping outside it. It then removes the record from tbSugerenciaInspeccion by
 * inspecciones_sugerencia_id through a fresh ModasaDB helper and starts ConfirmacionActivity. The
 * adapter's own list is not changed, so the row disappears only when the host builds a new
 * adapter, as SugerenciaInspecciones does from onResume.
 */
package com.valletec.modasa.CustomListView;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valletec.modasa.ConfirmacionActivity;
import com.valletec.modasa.DataBase.ModasaDB;
import com.valletec.modasa.DataBase.SugerenciaDetalleT;
import com.valletec.modasa.R;

import java.util.ArrayList;

public class AdapterDetalleSugerencia extends ArrayAdapter<SugerenciaDetalleT> {

    Application myapp;
    /**
     * The same list object the host passes in and hands to ArrayAdapter; getView reads it by
     * position.
     */
    private ArrayList<SugerenciaDetalleT> users;  // Lista con los Datos de la Tabla de Sugerencias
    private LayoutInflater mInflater; // Infla el layout de cada fila
    /**
     * Row layout inflated for every position; it must contain btnDel, because its listener is set
     * without checking for a missing view.
     */
    private int mViewResourceId; // Variable campturara layout

    public AdapterDetalleSugerencia(Context context, int textViewResourceId, ArrayList<SugerenciaDetalleT> users) {
        super(context, textViewResourceId, users);
        this.users = users;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on each call, so the convertView offered by the ListView is
        // replaced rather than reused.
        convertView = mInflater.inflate(mViewResourceId, null);
        SugerenciaDetalleT user = users.get(position); // Elemento de la línea que corresponde

        // Variables que toman los TextView
        if (user != null) {
            // If the record at this position is null, the freshly inflated row is returned with
            // only its layout defaults.
            TextView edID= (TextView) convertView.findViewById(R.id.edID);
            TextView edrepuesto_id= (TextView) convertView.findViewById(R.id.edrepuesto_id);
            TextView edCantidad= (TextView) convertView.findViewById(R.id.edCantidad);
            TextView edRepuestoNom= (TextView) convertView.findViewById(R.id.edRepuestoNom);
            TextView btnDel= (TextView) convertView.findViewById(R.id.btnDel);

            // Cargar Datos a ListView
            if (edID!= null) { edID.setText(user.getInspecciones_sugerencia_id()); }
            // Each column is filled only when its view exists, so a layout lacking one of these
            // ids still shows the others.
            if (edrepuesto_id!= null) { edrepuesto_id.setText(user.getnInsSugCodigo()); }
            if (edCantidad!= null) { edCantidad.setText(user.getnInsSugCantidad());}
            if (edRepuestoNom!= null) { edRepuestoNom.setText(user.getnInsSugRepuesto());}

            // Eliminar el detalle de esta línea
            btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper is created as soon as the delete button is tapped, but it is only
                    // used and closed in the Confirmar branch.
                    final ModasaDB dbhelper = new ModasaDB(getContext());
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("*** MODASA ***");
                    builder.setMessage("\u00bf Desea ELIMINAR los datos ?");
                    builder.setPositiveButton("Confirmar",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (dbhelper != null){
                                if (dbhelper != null){
                                    SQLiteDatabase db = dbhelper.getWritableDatabase();
                                    // Deletes by this row's id; when no record matches, nothing is
                                    // removed and the code still goes on to the confirmation
                                    // screen.
                                    db.delete("tbSugerenciaInspeccion","inspecciones_sugerencia_id=?",
                                            new String[]{String.valueOf(user.getInspecciones_sugerencia_id())});
                                    db.close();
                                    dbhelper.close();
                                    // Started from the adapter's context; the visible list is left
                                    // as it was.
                                    Intent intent = new Intent (getContext(), ConfirmacionActivity.class);
                                    getContext().startActivity(intent);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(getContext(), "No se elimin\u00f3 detalle", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setCancelable(false); // no cancela con toque en cualquier lado
                    builder.show();
                }
            });
        }
        return convertView;
    }
    /**
     * Shows msg in a dialog that only the Aceptar button can close, and that button just dismisses
     * it.
     */
    private void dialogosimple(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("MODASA");
        builder.setMessage(msg);
        builder.setCancelable(false); // fuerza a Aceptar
        builder.setPositiveButton("Aceptar", null);
        builder.setCancelable(false); // no cancela con toque en cualquier lado
        builder.show();
    }
}
