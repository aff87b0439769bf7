/*
 * Holds one tbProtocoloDetalle row as plain strings, with one field for each column that
 * ViewDetalleProtocolo selects and a getter and setter for each field. The constructor is
 * positional, so callers must pass the values in the order Pro_Det_Id, sHora, sVelrpm, sVelrps,
 * sDR, sAceTemp, sAcePresion. All seven parameters are Strings, so swapping two arguments still
 * compiles.
 */
package com.valletec.modasa.DataBase;

public class Detalle_Protocolo {

    private String Pro_Det_Id,sHora,sVelrpm,sVelrps,sDR,sAceTemp,sAcePresion;

    public Detalle_Protocolo(String Pro_Det_Id, String sHora, String sVelrpm, String sVelrps,String sDR,String sAceTemp,String sAcePresion) {
        this.Pro_Det_Id = Pro_Det_Id;
        this.sHora = sHora;
        this.sVelrpm = sVelrpm;
        this.sVelrps = sVelrps;
        this.sDR = sDR;
        this.sAceTemp = sAceTemp;
        this.sAcePresion = sAcePresion;
    }

    /**
     * ViewDetalleProtocolo sends this value as the Detalle_ID extra when a row is tapped.
     */
    public String getPro_Det_Id() {
        return Pro_Det_Id;
    }

    public void setPro_Det_Id(String pro_Det_Id) {
        Pro_Det_Id = pro_Det_Id;
    }

    public String getsHora() {
        return sHora;
    }

    public void setsHora(String sHora) {
        this.sHora = sHora;
    }

    public String getsVelrpm() {
        return sVelrpm;
    }

    public void setsVelrpm(String sVelrpm) {
        this.sVelrpm = sVelrpm;
    }

    public String getsVelrps() {
        return sVelrps;
    }

    public void setsVelrps(String sVelrps) {
        this.sVelrps = sVelrps;
    }

    public String getsDR() {
        return sDR;
    }

    public void setsDR(String sDR) {
        this.sDR = sDR;
    }

    public String getsAceTemp() {
        return sAceTemp;
    }

    public void setsAceTemp(String sAceTemp) {
        this.sAceTemp = sAceTemp;
    }

    public String getsAcePresion() {
        return sAcePresion;
    }

    public void setsAcePresion(String sAcePresion) {
        this.sAcePresion = sAcePresion;
    }
}
