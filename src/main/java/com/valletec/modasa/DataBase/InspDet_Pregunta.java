/*
 * Carries one inspection question row as ViewListContents reads it from the join of
 * tbInspecciones_det and tbPreguntas, with a getter and setter for each field and no logic of its
 * own. Every value is a String except nPreCantidad, which is a boxed Integer. The constructor
 * takes the nine values in the query's column order, and because most parameters are Strings, a
 * misordered call still compiles.
 */
package com.valletec.modasa.DataBase;

public class InspDet_Pregunta {

    private String Inspeccion_Id;
    private String Pregunta_id;
    private String sPreDescripcion,sPreEstado;
    /**
     * Boxed, so it can hold null; unboxing a null value into an int throws NullPointerException.
     */
    private Integer nPreCantidad;
    private String nPreNroParte,sPreFecha,sistema_Id,nPreOrden;

    public InspDet_Pregunta(String Inspeccion_Id, String pregunta_id, String sPreDescripcion, String sPreEstado,Integer nPreCantidad,String nPreNroParte,String sPreFecha,String sistema_id,String nPreOrden) {
        this.Inspeccion_Id = Inspeccion_Id;
        this.Pregunta_id = pregunta_id;
        this.sPreDescripcion = sPreDescripcion;
        this.sPreEstado = sPreEstado;
        this.nPreCantidad = nPreCantidad;
        this.nPreNroParte = nPreNroParte;
        this.sPreFecha = sPreFecha;
        this.sistema_Id = sistema_id;
        this.nPreOrden = nPreOrden;
    }

    /**
     * Stored as a String; ViewListContents passes it on unchanged as a String extra.
     */
    public String getnPreOrden() {
        return nPreOrden;
    }

    public void setnPreOrden(String nPreOrden) {
        this.nPreOrden = nPreOrden;
    }

    public String getInspeccion_Id() {
        return Inspeccion_Id;
    }

    public void setInspeccion_Id(String inspeccion_Id) {
        Inspeccion_Id = inspeccion_Id;
    }

    public String getPregunta_id() {
        return Pregunta_id;
    }

    public void setPregunta_id(String pregunta_id) {
        Pregunta_id = pregunta_id;
    }

    public String getsPreDescripcion() {
        return sPreDescripcion;
    }

    public void setsPreDescripcion(String sPreDescripcion) {
        this.sPreDescripcion = sPreDescripcion;
    }

    public String getsPreEstado() {
        return sPreEstado;
    }

    public void setsPreEstado(String sPreEstado) {
        this.sPreEstado = sPreEstado;
    }

    public Integer getnPreCantidad() {
        return nPreCantidad;
    }

    public void setnPreCantidad(Integer nPreCantidad) {
        this.nPreCantidad = nPreCantidad;
    }

    public String getnPreNroParte() {
        return nPreNroParte;
    }

    public void setnPreNroParte(String nPreNroParte) {
        this.nPreNroParte = nPreNroParte;
    }

    public String getsPreFecha() {
        return sPreFecha;
    }

    public void setsPreFecha(String sPreFecha) {
        this.sPreFecha = sPreFecha;
    }

    /**
     * ViewListContents passes this id to versistem_Id to get the label and also sends it
     * unchanged.
     */
    public String getSistema_Id() {
        return sistema_Id;
    }

    public void setSistema_Id(String sistema_Id) {
        this.sistema_Id = sistema_Id;
    }
}
