/*
 * Shows InspDet_Pregunta records in a row layout that reuses the protocol view ids. The inspection
 * id goes to edPro_Det_Id, the question id to edsHora, the description to edsVelrpm and the state
 * to edsVelrps. The quantity goes to edsDR, the part number to edsAceTemp and the date to
 * edsAcePresion. getView inflates the layout for each position and fills only the views it finds.
 */
package com.valletec.modasa.CustomListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valletec.modasa.DataBase.InspDet_Pregunta;
import com.valletec.modasa.R;

import java.util.ArrayList;

public class ThreeColumn_ListAdapter extends ArrayAdapter<InspDet_Pregunta> {

    private ArrayList<InspDet_Pregunta> users;  // Lista con los Datos de las Preguntas
    private LayoutInflater mInflater; // Infla el layout de cada fila
    /**
     * Row layout id, which must provide the edPro_Det_Id through edsAcePresion ids for the columns
     * to appear.
     */
    private int mViewResourceId; // Variable campturara layout

    public ThreeColumn_ListAdapter(Context context, int textViewResourceId, ArrayList<InspDet_Pregunta> users) {
        super(context, textViewResourceId, users);
        this.users = users;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated every time with a null parent, so convertView is not reused.
        convertView = mInflater.inflate(mViewResourceId, null);
        InspDet_Pregunta user = users.get(position); // Elemento de la línea que corresponde

        // Variables que toman los TextView
        if (user != null) {
            // A null record leaves the row blank, since these lookups and setters are skipped.
            TextView edPro_Det_Id = (TextView) convertView.findViewById(R.id.edPro_Det_Id);
            TextView edsHora= (TextView) convertView.findViewById(R.id.edsHora);
            TextView edsVelrpm= (TextView) convertView.findViewById(R.id.edsVelrpm);
            TextView edsVelrps= (TextView) convertView.findViewById(R.id.edsVelrps);
            TextView edsDR= (TextView) convertView.findViewById(R.id.edsDR);
            TextView edsAceTemp= (TextView) convertView.findViewById(R.id.edsAceTemp);
            TextView edsAcePresion= (TextView) convertView.findViewById(R.id.edsAcePresion);

            // Cargar Datos a ListView
            if (edPro_Det_Id!= null) { edPro_Det_Id.setText(user.getInspeccion_Id()); }
            if (edsHora!= null) { edsHora.setText(user.getPregunta_id()); }
            if (edsVelrpm!= null) { edsVelrpm.setText(user.getsPreDescripcion());}
            if (edsVelrps!= null) { edsVelrps.setText(user.getsPreEstado());}
            // The quantity is turned into text with toString(), so a null quantity throws here;
            // the other getters go to setText directly.
            if (edsDR!= null) { edsDR.setText(user.getnPreCantidad().toString());}
            if (edsAceTemp!= null) { edsAceTemp.setText(user.getnPreNroParte());}
            if (edsAcePresion!= null) { edsAcePresion.setText(user.getsPreFecha());}
        }
        return convertView;
    }
}
