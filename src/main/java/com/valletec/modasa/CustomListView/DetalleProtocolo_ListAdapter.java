/*
 * Fills each list row with the seven text fields of a Detalle_Protocolo record, from getPro_Det_Id
 * through getsAcePresion. The constructor keeps the caller's list and the row layout id. getView
 * inflates that layout for each position and copies each field into the TextView with the matching
 * id.
 */
package com.valletec.modasa.CustomListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletec.modasa.DataBase.Detalle_Protocolo;
import com.valletec.modasa.R;

import java.util.ArrayList;

public class DetalleProtocolo_ListAdapter extends ArrayAdapter<Detalle_Protocolo> {

    private ArrayList<Detalle_Protocolo> users;  // Lista con los Datos del Detalle de Protocolo
    private LayoutInflater mInflater; // Infla el layout de cada fila
    /**
     * Layout resource for every row; the ids looked up in getView are expected here, but any of
     * them may be absent.
     */
    private int mViewResourceId; // Variable campturara layout

    public DetalleProtocolo_ListAdapter(Context context, int textViewResourceId, ArrayList<Detalle_Protocolo> users) {
        super(context, textViewResourceId, users);
        this.users = users;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with a null parent on every call, so a new view is built for each row and the
        // root's XML layout parameters are not applied.
        convertView = mInflater.inflate(mViewResourceId, null);
        Detalle_Protocolo user = users.get(position); // Elemento de la línea que corresponde

        // Variables que toman los TextView
        if (user != null) {
            // For a null record, the row comes back blank with only its layout defaults.
            TextView edPro_Det_Id = (TextView) convertView.findViewById(R.id.edPro_Det_Id);
            TextView edsHora= (TextView) convertView.findViewById(R.id.edsHora);
            TextView edsVelrpm= (TextView) convertView.findViewById(R.id.edsVelrpm);
            TextView edsVelrps= (TextView) convertView.findViewById(R.id.edsVelrps);
            TextView edsDR= (TextView) convertView.findViewById(R.id.edsDR);
            TextView edsAceTemp= (TextView) convertView.findViewById(R.id.edsAceTemp);
            TextView edsAcePresion= (TextView) convertView.findViewById(R.id.edsAcePresion);

            // Cargar Datos a ListView
            if (edPro_Det_Id!= null) { edPro_Det_Id.setText(user.getPro_Det_Id()); }
            // Each setter runs only when its view was found, so a missing id skips just that
            // column.
            if (edsHora!= null) { edsHora.setText(user.getsHora()); }
            if (edsVelrpm!= null) { edsVelrpm.setText(user.getsVelrpm());}
            if (edsVelrps!= null) { edsVelrps.setText(user.getsVelrps());}
            if (edsDR!= null) { edsDR.setText(user.getsDR());}
            if (edsAceTemp!= null) { edsAceTemp.setText(user.getsAceTemp());}
            if (edsAcePresion!= null) { edsAcePresion.setText(user.getsAcePresion());}
        }
        return convertView;
    }
}
