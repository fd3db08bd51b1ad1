/*
 * Holds one error's identifying and descriptive values as a mutable bean, with a no-argument
 * constructor and plain getter/setter pairs that neither validate nor derive anything.
 */
package com.pelvelia.lan6.errores.bean;

public class IdenErrBean
{
    /**
     * String fields other than criticidad default to the empty string, so their getters return ""
     * rather than null unless null is explicitly set.
     */
    private String idError = "";
    private String descError = "";
    private String descErrorC = "";
    /**
     * An int, so it reads 0 on a fresh bean and can never be null.
     */
    private int tipoError;
    /**
     * No initializer: getCriticidad returns null until setCriticidad is called.
     */
    private String criticidad;
    private String mensajeAviso = "";
    private String mailsAviso = "";
    private String acciones = "";
    private String modulo = "";

    public IdenErrBean()
    {
    }

    public String getIdError()
    {
        return idError;
    }

    public void setIdError(String idError)
    {
        this.idError = idError;
    }

    public String getDescError()
    {
        return descError;
    }

    public void setDescError(String descError)
    {
        this.descError = descError;
    }

    public String getDescErrorC()
    {
        return descErrorC;
    }

    public void setDescErrorC(String descErrorC)
    {
        this.descErrorC = descErrorC;
    }

    public int getTipoError()
    {
        return tipoError;
    }

    /**
     * Any int is accepted, including 0 and negatives; no range is checked.
     */
    public void setTipoError(int tipoError)
    {
        this.tipoError = tipoError;
    }

    public String getCriticidad()
    {
        return criticidad;
    }

    public void setCriticidad(String criticidad)
    {
        this.criticidad = criticidad;
    }

    public String getMensajeAviso()
    {
        return mensajeAviso;
    }

    public void setMensajeAviso(String mensajeAviso)
    {
        this.mensajeAviso = mensajeAviso;
    }

    public String getMailsAviso()
    {
        return mailsAviso;
    }

    public void setMailsAviso(String mailsAviso)
    {
        this.mailsAviso = mailsAviso;
    }

    public String getAcciones()
    {
        return acciones;
    }

    public void setAcciones(String acciones)
    {
        this.acciones = acciones;
    }

    public String getModulo()
    {
        return modulo;
    }

    public void setModulo(String modulo)
    {
        this.modulo = modulo;
    }
    
}
