/*
 * Holds one question row as four strings matching the tbPreguntas columns. There is no no-argument
 * constructor, so every instance starts with all four values supplied by the caller.
 */
package com.valletec.modasa.DataBase;

public class Preguntastb {
    private String Pregunta_Id;
    private String Sistema_Id;
    private String sPreDescripcion;
    /**
     * The order is kept as text, so comparing two instances by it is lexical unless the value is
     * parsed first.
     */
    private String nPreOrden;




    public Preguntastb(String pregunta_Id, String sistema_Id, String sPreDescripcion, String nPreOrden) {
        Pregunta_Id = pregunta_Id;
        Sistema_Id = sistema_Id;
        this.sPreDescripcion = sPreDescripcion;
        this.nPreOrden=nPreOrden;
    }

    public String getnPreOrden() {
        return nPreOrden;
    }

    public void setnPreOrden(String nPreOrden) {
        this.nPreOrden = nPreOrden;
    }

    public String getPregunta_Id() {
        return Pregunta_Id;
    }

    public void setPregunta_Id(String pregunta_Id) {
        Pregunta_Id = pregunta_Id;
    }

    public String getSistema_Id() {
        return Sistema_Id;
    }

    public void setSistema_Id(String sistema_Id) {
        Sistema_Id = sistema_Id;
    }

    public String getsPreDescripcion() {
        return sPreDescripcion;
    }

    public void setsPreDescripcion(String sPreDescripcion) {
        this.sPreDescripcion = sPreDescripcion;
    }
}
