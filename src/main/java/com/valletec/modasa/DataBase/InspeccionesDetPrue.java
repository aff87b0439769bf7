/*
 * Bean for one test-style inspection record, holding identifiers, a description, start and end
 * hours, phases, eight Integer readings, and observation and photo strings. Each field has a
 * one-line getter and setter, and nothing is computed or validated. The sixteen-argument
 * constructor is the only one, so every field must be supplied when the object is created. Values
 * that are not yet known can be passed as null.
 */
package com.valletec.modasa.DataBase;

public class InspeccionesDetPrue {

    private String Inspeccion_Id;
    private String Pregunta_Id;
    private String sPreDescripcion;
    private String sPreHoraIni,sPreHoraTer,sFases;
    /**
     * All eight fields are boxed Integers, so any of them can be null; unboxing a null one into an
     * int throws NullPointerException.
     */
    private Integer nPre00,nPre25,nPre50,nPre75,nPre100,nPre110,nPreTiempo,nPreValor;
    private String sPreObservaciones,sPreFoto;


    /**
     * Parameters follow the field declaration order. Eight Integer parameters sit next to each
     * other, so swapping two of them, such as nPre25 and nPre50, compiles and silently stores the
     * values in the wrong fields.
     */
    public InspeccionesDetPrue(String Inspeccion_Id, String Pregunta_Id, String sPreDescripcion, String sPreHoraIni, String sPreHoraTer,String sFases,Integer nPre00,Integer nPre25,
                               Integer nPre50,Integer nPre75,Integer nPre100,Integer nPre110,Integer nPreTiempo, Integer nPreValor, String sPreObservaciones,String sPreFoto) {
        // Each parameter is assigned to its field one to one, with no copying, trimming or
        // defaulting.
        this.Inspeccion_Id = Inspeccion_Id;
        this.Pregunta_Id = Pregunta_Id;
        this.sPreDescripcion = sPreDescripcion;
        this.sPreHoraIni = sPreHoraIni;
        this.sPreHoraTer = sPreHoraTer;
        this.sFases = sFases;
        this.nPre00 = nPre00;
        this.nPre25 = nPre25;
        this.nPre50 = nPre50;
        this.nPre75 = nPre75;
        this.nPre100 = nPre100;
        this.nPre110 = nPre110;
        this.nPreTiempo = nPreTiempo;
        this.nPreValor = nPreValor;
        this.sPreObservaciones = sPreObservaciones;
        this.sPreFoto = sPreFoto;
    }

    /**
     * Getters return the stored value exactly as held, so a field set to null comes back as null.
     */
    public String getInspeccion_Id() { return Inspeccion_Id; }

    public void setInspeccion_Id(String inspeccion_Id) { Inspeccion_Id = inspeccion_Id; }

    public String getPregunta_Id() { return Pregunta_Id; }

    public void setPregunta_Id(String pregunta_Id) { Pregunta_Id = pregunta_Id; }

    public String getsPreDescripcion() { return sPreDescripcion; }

    public void setsPreDescripcion(String sPreDescripcion) { this.sPreDescripcion = sPreDescripcion; }

    public String getsPreHoraIni() { return sPreHoraIni; }

    public void setsPreHoraIni(String sPreHoraIni) { this.sPreHoraIni = sPreHoraIni; }

    public String getsPreHoraTer() { return sPreHoraTer; }

    public void setsPreHoraTer(String sPreHoraTer) { this.sPreHoraTer = sPreHoraTer; }

    public String getsFases() { return sFases; }

    public void setsFases(String sFases) { this.sFases = sFases; }

    public Integer getnPre00() { return nPre00; }

    public void setnPre00(Integer nPre00) { this.nPre00 = nPre00; }

    public Integer getnPre25() { return nPre25; }

    public void setnPre25(Integer nPre25) { this.nPre25 = nPre25; }

    public Integer getnPre50() { return nPre50; }

    public void setnPre50(Integer nPre50) { this.nPre50 = nPre50; }

    public Integer getnPre75() { return nPre75; }

    public void setnPre75(Integer nPre75) { this.nPre75 = nPre75; }

    public Integer getnPre100() { return nPre100; }

    public void setnPre100(Integer nPre100) { this.nPre100 = nPre100; }

    public Integer getnPre110() { return nPre110; }

    public void setnPre110(Integer nPre110) { this.nPre110 = nPre110; }

    public Integer getnPreTiempo() { return nPreTiempo; }

    public void setnPreTiempo(Integer nPreTiempo) { this.nPreTiempo = nPreTiempo; }

    public Integer getnPreValor() { return nPreValor; }

    public void setnPreValor(Integer nPreValor) { this.nPreValor = nPreValor; }

    public String getsPreObservaciones() { return sPreObservaciones; }

    public void setsPreObservaciones(String sPreObservaciones) { this.sPreObservaciones = sPreObservaciones; }

    public String getsPreFoto() { return sPreFoto; }

    public void setsPreFoto(String sPreFoto) { this.sPreFoto = sPreFoto; }
}
