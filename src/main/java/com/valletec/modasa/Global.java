/*
 * Holds app-wide state for the current inspection as plain getter and setter pairs on the
 * Application object, which activities reach through getApplicationContext() and a cast. No value
 * is checked or persisted: each field is null until set and lasts only as long as the process.
 */
package com.valletec.modasa;

import android.app.Application;

public class Global extends Application  {

    /**
     * Keys the database queries and names the per-inspection image folder in FirmaActivity; while
     * it is null, the File paths built from it throw.
     */
    private String inspeccion_id;
    /**
     * Boxed Integer, null until set; unboxing it into an int before then throws
     * NullPointerException.
     */
    private Integer estado_ins;
    private String idSistema, nomSistema;
    /**
     * These three values are shown in FirmaActivity's message after a successful send.
     */
    private String sCodClie, sCodEquipo, dInsFecha;
    private String actualiza;
    private String ACTUALIZA_SUGERENCIA;
    private String pregunta_id;

    public String getACTUALIZA_SUGERENCIA() {
        return ACTUALIZA_SUGERENCIA;
    }

    public void setACTUALIZA_SUGERENCIA(String ACTUALIZA_SUGERENCIA) {
        this.ACTUALIZA_SUGERENCIA = ACTUALIZA_SUGERENCIA;
    }
    public Integer getEstado_ins() {
        return estado_ins;
    }

    public void setEstado_ins(Integer estado_ins) {
        this.estado_ins = estado_ins;
    }

    public String getPregunta_id() {
        return pregunta_id;
    }

    public void setPregunta_id(String pregunta_id) {
        this.pregunta_id = pregunta_id;
    }

    public String getsCodClie() {
        return sCodClie;
    }

    public void setsCodClie(String sCodClie) {
        this.sCodClie = sCodClie;
    }

    public String getsCodEquipo() {
        return sCodEquipo;
    }

    public void setsCodEquipo(String sCodEquipo) {
        this.sCodEquipo = sCodEquipo;
    }

    public String getdInsFecha() {
        return dInsFecha;
    }

    public void setdInsFecha(String dInsFecha) {
        this.dInsFecha = dInsFecha;
    }

    public String getActualiza() {
        return actualiza;
    }

    public void setActualiza(String actualiza) {
        this.actualiza = actualiza;
    }

    public String getIdSistema() {
        return idSistema;
    }

    public void setIdSistema(String idSistema) {
        this.idSistema = idSistema;
    }

    public String getNomSistema() {
        return nomSistema;
    }

    public void setNomSistema(String nomSistema) {
        this.nomSistema = nomSistema;
    }

    public String getInspeccion_id() {
        return inspeccion_id;
    }

    public void setInspeccion_id(String inspeccion_id) {
        this.inspeccion_id = inspeccion_id;
    }


}
