/*
 * Carries the parts of one warning mail (recipient list, body text, subject and sender) in fields
 * that stay null until set. It has plain getters and setters and no checks of its own.
 */
package com.pelvelia.lan6.errores.bean;

import java.util.ArrayList;

/**
 * Datos del mail de aviso: receptores, texto, asunto y remitente.
 */
public class DatosMail
{
    /**
     * The list reference is stored as given, so later changes by the caller show up here.
     */
    private ArrayList<String> receptores;
    private String mensajeAviso;
    private String asunto;
    private String remitente;

    public DatosMail()
    {
    }

    public ArrayList<String> getReceptores()
    {
        return receptores;
    }

    public void setReceptores(ArrayList<String> receptores)
    {
        this.receptores = receptores;
    }

    public String getMensajeAviso()
    {
        return mensajeAviso;
    }

    public void setMensajeAviso(String mensajeAviso)
    {
        this.mensajeAviso = mensajeAviso;
    }

    public String getAsunto()
    {
        return asunto;
    }

    public void setAsunto(String asunto)
    {
        this.asunto = asunto;
    }

    public String getRemitente()
    {
        return remitente;
    }

    public void setRemitente(String remitente)
    {
        this.remitente = remitente;
    }

}
