/*
 * Bean for one inspection detail record, with a getter and setter for each field and no
 * validation. Compared with InspDet_Pregunta, it has sPreObservaciones and sPreFoto in place of
 * the system id and order. It can be built empty and filled through setters, or built in one call
 * with the nine-argument constructor. That constructor's argument order must be followed exactly,
 * because eight of its parameters are Strings.
 */
package com.valletec.modasa.DataBase;

public class InspeccionesDet {

    private String Inspeccion_Id;
    private String Pregunta_id;
    private String sPreDescripcion,sPreEstado;
    /**
     * Boxed Integer, so it can be null; assigning a null getter result to an int throws
     * NullPointerException.
     */
    private Integer nPreCantidad;
    private String nPreNroParte,sPreFecha,sPreObservaciones,sPreFoto;


    /**
     * Leaves every field null, including nPreCantidad, so each getter returns null until its
     * setter is called.
     */
    public InspeccionesDet() {
    }

    /**
     * Stores each argument as given; null is accepted for any of them.
     */
    public InspeccionesDet(String Inspeccion_Id, String pregunta_id, String sPreDescripcion, String sPreEstado, Integer nPreCantidad, String nPreNroParte, String sPreFecha, String sPreObservaciones,String sPreFoto) {
        this.Inspeccion_Id = Inspeccion_Id;
        this.Pregunta_id = pregunta_id;
        this.sPreDescripcion = sPreDescripcion;
        this.sPreEstado = sPreEstado;
        this.nPreCantidad = nPreCantidad;
        this.nPreNroParte = nPreNroParte;
        this.sPreFecha = sPreFecha;
        this.sPreObservaciones = sPreObservaciones;
        this.sPreFoto = sPreFoto;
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

    public String getsPreObservaciones() {
        return sPreObservaciones;
    }

    public void setsPreObservaciones(String sPreObservaciones) {
        this.sPreObservaciones = sPreObservaciones;
    }

    public String getsPreFoto() {
        return sPreFoto;
    }

    public void setsPreFoto(String sPreFoto) {
        this.sPreFoto = sPreFoto;
    }
}
