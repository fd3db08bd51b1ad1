/*
 * Carries one record as a mutable bean: a no-argument constructor, then independent getter/setter
 * pairs that store and return each value with no checks, conversion or coupling between fields. No
 * member reads one field to derive another, so callers can fill it field by field in any order and
 * read back exactly what they stored.
 */
package com.pelvelia.lan6.errores.bean;

import java.sql.Clob;
import java.util.List;

public class EstadisticaBean
{
    /**
     * Most String fields start as the empty string, so their getters return "" rather than null
     * until a setter stores something else; the setters accept null and keep it as given.
     */
    private String id = "";
    private String idProcedimiento = "";
    private String numExpediente = "";
    private String oidSolicitud = "";

    /**
     * Unlike its neighbours, idError has no initializer, so getIdError returns null on a freshly
     * constructed bean.
     */
    private String idError;
    private String fecRegistroError = "";
    private String resultado = "";
    private String evento = "";
    /**
     * Starts null, not as an empty list; the setter keeps the caller's list reference and the
     * getter hands back that same reference, so changes made through either side are seen by both.
     */
    private List<ReglaSuscripcion> reglasSuscripcion;
    /**
     * xmlValue and xmlClob are separate fields: setting one leaves the other untouched, and
     * xmlClob stays null until setXmlClob is called.
     */
    private String xmlValue = "";
    private Clob xmlClob;
    private String observaciones = "";
    private String retramitSN = "";
    private String retramitFecha = "";
    private String retramitResult = "";
    
    
    /**
     * Leaves every field at its declared default, so a new bean mixes empty strings with null for
     * idError, reglasSuscripcion and xmlClob.
     */
    public EstadisticaBean()
    {
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getIdProcedimiento()
    {
        return idProcedimiento;
    }

    public void setIdProcedimiento(String idProcedimiento)
    {
        this.idProcedimiento = idProcedimiento;
    }

    public String getNumExpediente()
    {
        return numExpediente;
    }

    public String getFecRegistroError()
    {
        return fecRegistroError;
    }

    public void setFecRegistroError(String fecRegistroError)
    {
        this.fecRegistroError = fecRegistroError;
    }

    public void setNumExpediente(String numExpediente)
    {
        this.numExpediente = numExpediente;
    }

    public String getOidSolicitud()
    {
        return oidSolicitud;
    }

    public void setOidSolicitud(String oidSolicitud)
    {
        this.oidSolicitud = oidSolicitud;
    }

    public String getIdError()
    {
        return idError;
    }

    public void setIdError(String idError)
    {
        this.idError = idError;
    }

    public String getResultado()
    {
        return resultado;
    }

    public void setResultado(String resultado)
    {
        this.resultado = resultado;
    }

    public String getEvento()
    {
        return evento;
    }

    public void setEvento(String evento)
    {
        this.evento = evento;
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

    public String getObservaciones()
    {
        return observaciones;
    }

    public void setObservaciones(String observaciones)
    {
        this.observaciones = observaciones;
    }

    public Clob getXmlClob()
    {
        return xmlClob;
    }

    public void setXmlClob(Clob xmlClob)
    {
        this.xmlClob = xmlClob;
    }

    public String getRetramitSN()
    {
        return retramitSN;
    }

    public void setRetramitSN(String retramitSN)
    {
        this.retramitSN = retramitSN;
    }

    public String getRetramitFecha()
    {
        return retramitFecha;
    }

    public void setRetramitFecha(String retramitFecha)
    {
        this.retramitFecha = retramitFecha;
    }

    public String getRetramitResult()
    {
        return retramitResult;
    }

    public void setRetramitResult(String retramitResult)
    {
        this.retramitResult = retramitResult;
    }
    
}
