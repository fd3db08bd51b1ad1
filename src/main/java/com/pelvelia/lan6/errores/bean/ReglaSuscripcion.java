package com.pelvelia.lan6.errores.bean;

/**
 * Regla de suscripción de un evento: un nombre y su valor.
 */
public class ReglaSuscripcion
{
    /**
     * Both start as empty strings, so a rule that is never set holds "" rather than null.
     */
    private String nombre = "";
    private String valor = "";

    public ReglaSuscripcion()
    {
    }

    public String getNombre()
    {
        return nombre;
    }

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }

    public String getValor()
    {
        return valor;
    }

    public void setValor(String valor)
    {
        this.valor = valor;
    }

}
