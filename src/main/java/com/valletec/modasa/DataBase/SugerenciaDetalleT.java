/*
 * Holds one row of tbSugerenciaInspeccion as five strings, set through the constructor and changed
 * through setters. The table's two photo columns have no field here, so this type does not carry
 * them.
 */
package com.valletec.modasa.DataBase;

public class SugerenciaDetalleT {
    /**
     * Kept as a String although the column is an auto-incremented INTEGER. A value such as 4
     * arrives here as "4", and comparing ids as strings orders "10" before "9".
     */
    private String inspecciones_sugerencia_id;
    private String Inspeccion_Id;
    private String nInsSugRepuesto;
    private String nInsSugCantidad;
    private String nInsSugCodigo;

    public SugerenciaDetalleT(String inspecciones_sugerencia_id, String inspeccion_Id, String nInsSugRepuesto, String nInsSugCantidad, String nInsSugCodigo) {
        this.inspecciones_sugerencia_id = inspecciones_sugerencia_id;
        Inspeccion_Id = inspeccion_Id;
        this.nInsSugRepuesto = nInsSugRepuesto;
        this.nInsSugCantidad = nInsSugCantidad;
        this.nInsSugCodigo = nInsSugCodigo;
    }

    public String getInspecciones_sugerencia_id() {
        return inspecciones_sugerencia_id;
    }

    public void setInspecciones_sugerencia_id(String inspecciones_sugerencia_id) {
        this.inspecciones_sugerencia_id = inspecciones_sugerencia_id;
    }

    public String getInspeccion_Id() {
        return Inspeccion_Id;
    }

    public void setInspeccion_Id(String inspeccion_Id) {
        Inspeccion_Id = inspeccion_Id;
    }

    public String getnInsSugRepuesto() {
        return nInsSugRepuesto;
    }

    public void setnInsSugRepuesto(String nInsSugRepuesto) {
        this.nInsSugRepuesto = nInsSugRepuesto;
    }

    public String getnInsSugCantidad() {
        return nInsSugCantidad;
    }

    public void setnInsSugCantidad(String nInsSugCantidad) {
        this.nInsSugCantidad = nInsSugCantidad;
    }

    public String getnInsSugCodigo() {
        return nInsSugCodigo;
    }

    public void setnInsSugCodigo(String nInsSugCodigo) {
        this.nInsSugCodigo = nInsSugCodigo;
    }
}
