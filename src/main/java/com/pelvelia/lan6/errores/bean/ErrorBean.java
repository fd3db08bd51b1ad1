/*
 * Holds one error as plain fields that are all null after construction, with no checks of its own.
 * Callers fill it and pass it to RegistroErrores.registroError. As RegistroTest shows, that call
 * stores it as one REG_ERR row: a missing message, code or procedure gets a default value, long
 * values are cut, and reglasSuscripcion together with xmlValue become the stored request text.
 */
package com.pelvelia.lan6.errores.bean;

import java.util.List;

/**
 * Datos de un error a registrar en REG_ERR. Every field starts as null; RegistroErrores fills
 * the required ones before the insert.
 */
public class ErrorBean
{
    /**
     * When this is null, RegistroTest expects the stored message "Error de BBDD. El campo
     * "REG_ERR_MEN" es nulo" and the code COD_ERROR_BBDD_NULO.
     */
    private String mensajeError;
    private String mensajeExcepError;
    private String causa;
    /**
     * On insert the characters ', # and | are dropped and the text is cut to 3999 characters. For
     * example, "a'b#c|d" followed by 5000 t's is stored as "abcd" followed by 3995 t's.
     */
    private String traza;
    /**
     * When this is null, the row gets PROC_DESCONOCIDO and the observations note that it is
     * missing.
     */
    private String idProcedimiento;
    /**
     * Looked up in IDEN_ERR. A code that is not there is stored as COD_ERROR_NO_REGISTRADO, with
     * the given code quoted in the observations. The criticality and mail list of a matching
     * IDEN_ERR row decide the warning mail in AvisosMailTest.
     */
    private String idError;
    /**
     * Cut to its first 31 characters on insert: the 40 digits used in RegistroTest come back as
     * 1234567890123456789012345678901.
     */
    private String idClave;
    private String idFlexia;
    private String sistemaOrigen;
    private String situacion;
    private String errorLog;
    private String evento;
    private String observaciones;
    private String fechaError;
    private String descError;
    private String descCriticidad;
    /**
     * Together with xmlValue, this is written to REG_ERR_SOLICITUD through
     * UtilGE.convierteRegSuscripXML. ErroresDAO.getRegError later returns the rules in their
     * stored order and the XML wrapped in a CDATA section.
     */
    private List<ReglaSuscripcion> reglasSuscripcion;
    private String xmlValue;

    public ErrorBean()
    {
    }

    public String getMensajeError()
    {
        return mensajeError;
    }

    public void setMensajeError(String mensajeError)
    {
        this.mensajeError = mensajeError;
    }

    public String getMensajeExcepError()
    {
        return mensajeExcepError;
    }

    public void setMensajeExcepError(String mensajeExcepError)
    {
        this.mensajeExcepError = mensajeExcepError;
    }

    public String getCausa()
    {
        return causa;
    }

    public void setCausa(String causa)
    {
        this.causa = causa;
    }

    public String getTraza()
    {
        return traza;
    }

    public void setTraza(String traza)
    {
        this.traza = traza;
    }

    public String getIdProcedimiento()
    {
        return idProcedimiento;
    }

    public void setIdProcedimiento(String idProcedimiento)
    {
        this.idProcedimiento = idProcedimiento;
    }

    public String getIdError()
    {
        return idError;
    }

    public void setIdError(String idError)
    {
        this.idError = idError;
    }

    public String getIdClave()
    {
        return idClave;
    }

    public void setIdClave(String idClave)
    {
        this.idClave = idClave;
    }

    public String getIdFlexia()
    {
        return idFlexia;
    }

    public void setIdFlexia(String idFlexia)
    {
        this.idFlexia = idFlexia;
    }

    public String getSistemaOrigen()
    {
        return sistemaOrigen;
    }

    public void setSistemaOrigen(String sistemaOrigen)
    {
        this.sistemaOrigen = sistemaOrigen;
    }

    public String getSituacion()
    {
        return situacion;
    }

    public void setSituacion(String situacion)
    {
        this.situacion = situacion;
    }

    public String getErrorLog()
    {
        return errorLog;
    }

    public void setErrorLog(String errorLog)
    {
        this.errorLog = errorLog;
    }

    public String getEvento()
    {
        return evento;
    }

    public void setEvento(String evento)
    {
        this.evento = evento;
    }

    public String getObservaciones()
    {
        return observaciones;
    }

    public void setObservaciones(String observaciones)
    {
        this.observaciones = observaciones;
    }

    public String getFechaError()
    {
        return fechaError;
    }

    public void setFechaError(String fechaError)
    {
        this.fechaError = fechaError;
    }

    public String getDescError()
    {
        return descError;
    }

    public void setDescError(String descError)
    {
        this.descError = descError;
    }

    public String getDescCriticidad()
    {
        return descCriticidad;
    }

    public void setDescCriticidad(String descCriticidad)
    {
        this.descCriticidad = descCriticidad;
    }

    public List<ReglaSuscripcion> getReglasSuscripcion()
    {
        return reglasSuscripcion;
    }

    public void setReglasSuscripcion(List<ReglaSuscripcion> reglasSuscripcion)
    {
        this.reglasSuscripcion = reglasSuscripcion;
    }

    public String getXmlValue()
    {
        return xmlValue;
    }

    public void setXmlValue(String xmlValue)
    {
        this.xmlValue = xmlValue;
    }

}
