/*
 * Holds one inspection's header data as twenty mutable String fields, each with a plain getter and
 * setter. Nothing is validated or converted: readings such as kw or horometro and the date and
 * times keep whatever text the caller passes, and any field left unset is null. The field names
 * parallel columns of tbInspecciones in ModasaDB, but nothing here reads or writes that table.
 * There is no field for that table's photo, signature, representative, state or user columns.
 */
package com.valletec.modasa.DataBase;

public class Inspeccionestb {

    /**
     * Primary key value as text. This class never generates it, so a record built with the
     * one-argument constructor has a null id until setId is called.
     */
    private String id;
    private String cliente;
    private String codclie;
    private String codequipo;
    private String producto;
    private String servicio;
    private String serie;
    private String marca;
    /**
     * Kept as text with no numeric check, so "15,5" and "15.5" are both stored as given, and any
     * arithmetic needs parsing by the caller.
     */
    private String kw;
    private String horometro;
    private String marcamotor;
    private String nseriemotor;
    private String listapartes;
    private String marcaalternador;
    private String nseriealternador;
    private String kwalternador;
    /**
     * The date and the start and end times are free text; no format is enforced, and nothing
     * checks that horainicio comes before horatermino.
     */
    private String fecha;
    private String horainicio;
    private String horatermino;
    private String tecnico;

    /**
     * Sets only cliente; the other nineteen fields stay null.
     */
    public Inspeccionestb(String cliente) {
        this.cliente = cliente;
    }

    /**
     * Takes all twenty values in declaration order. Because every parameter is a String, swapping
     * two arguments, say marcamotor and nseriemotor, still compiles and stores each value in the
     * other field.
     */
    public Inspeccionestb(String id, String cliente, String codclie, String codequipo, String producto, String servicio, String serie, String marca, String kw, String horometro, String marcamotor, String nseriemotor, String listapartes, String marcaalternador, String nseriealternador, String kwalternador, String fecha, String horainicio, String horatermino, String tecnico) {
        this.id = id;
        this.cliente = cliente;
        this.codclie = codclie;
        this.codequipo = codequipo;
        this.producto = producto;
        this.servicio = servicio;
        this.serie = serie;
        this.marca = marca;
        this.kw = kw;
        this.horometro = horometro;
        this.marcamotor = marcamotor;
        this.nseriemotor = nseriemotor;
        this.listapartes = listapartes;
        this.marcaalternador = marcaalternador;
        this.nseriealternador = nseriealternador;
        this.kwalternador = kwalternador;
        this.fecha = fecha;
        this.horainicio = horainicio;
        this.horatermino = horatermino;
        this.tecnico = tecnico;
    }

    /**
     * Fills the first five fields only; servicio through tecnico remain null, so callers reading
     * them must handle null.
     */
    public Inspeccionestb(String id, String cliente, String codclie, String codequipo, String producto) {
        this.id = id;
        this.cliente = cliente;
        this.codclie = codclie;
        this.codequipo = codequipo;
        this.producto = producto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getCodclie() {
        return codclie;
    }

    public void setCodclie(String codclie) {
        this.codclie = codclie;
    }

    public String getCodequipo() {
        return codequipo;
    }

    public void setCodequipo(String codequipo) {
        this.codequipo = codequipo;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public String getServicio() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getKw() {
        return kw;
    }

    public void setKw(String kw) {
        this.kw = kw;
    }

    public String getHorometro() {
        return horometro;
    }

    public void setHorometro(String horometro) {
        this.horometro = horometro;
    }

    public String getMarcamotor() {
        return marcamotor;
    }

    public void setMarcamotor(String marcamotor) {
        this.marcamotor = marcamotor;
    }

    public String getNseriemotor() {
        return nseriemotor;
    }

    public void setNseriemotor(String nseriemotor) {
        this.nseriemotor = nseriemotor;
    }

    public String getListapartes() {
        return listapartes;
    }

    public void setListapartes(String listapartes) {
        this.listapartes = listapartes;
    }

    public String getMarcaalternador() {
        return marcaalternador;
    }

    public void setMarcaalternador(String marcaalternador) {
        this.marcaalternador = marcaalternador;
    }

    public String getNseriealternador() {
        return nseriealternador;
    }

    public void setNseriealternador(String nseriealternador) {
        this.nseriealternador = nseriealternador;
    }

    public String getKwalternador() {
        return kwalternador;
    }

    public void setKwalternador(String kwalternador) {
        this.kwalternador = kwalternador;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getHorainicio() {
        return horainicio;
    }

    public void setHorainicio(String horainicio) {
        this.horainicio = horainicio;
    }

    public String getHoratermino() {
        return horatermino;
    }

    public void setHoratermino(String horatermino) {
        this.horatermino = horatermino;
    }

    public String getTecnico() {
        return tecnico;
    }

    public void setTecnico(String tecnico) {
        this.tecnico = tecnico;
    }
}
