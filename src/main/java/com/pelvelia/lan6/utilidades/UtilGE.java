package com.pelvelia.lan6.utilidades;

import com.pelvelia.lan6.client.ws.ParamsCallWS;
import com.pelvelia.lan6.errores.bean.ReglaSuscripcion;

import es.pelvelia.lan6.excepciones.Lan6GestErrorestExcepcion;

import java.io.BufferedReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class UtilGE { 
    
    protected static final Logger log = Logger.getLogger(UtilGE.class);

    /**
     * @param causa
     * @return Representación en texto del Throwable, o cadena vacía si no se puede obtener
     */
    public static String getComillasSiNull(Throwable causa) {
        // A null Throwable makes toString throw. The error is caught and logged, and "" is
        // returned instead.
        String cadenaString = "";           
        try { 
            cadenaString = causa.toString();           

        } catch (Exception e) {
            String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(e);

            log.error("--ERROR; lanzarExcepcion Causa: " + e.getCause());
            log.error("--ERROR; lanzarExcepcion Mensaje: " + e.getMessage());
            log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);            
        }

        return cadenaString;
    }
    
    /**
     * @param String string Cadena de caracteres a la que se le agregan ceros
     * @param int largo Longitud final de la cadena
    * @return String con la cadena de entrada, antecedida de los ceros necesarios para alcanzar largo
     */
    public static String agregarCeros(String string, int largo) {
        String ceros = "";
        // With agregarCeros("42", 5) the count is 3, giving "00042". A string already at or over
        // largo comes back unchanged.
        int cantidad = largo - string.length();
        if (cantidad >= 1) {
            for (int i = 0; i < cantidad; i++) {
                ceros += "0";
            }  
            return ceros + string;           
        }
        
        return string;
        
    }
    
    /**
     * @param List<ReglaSuscripcion> reglaSuscripcion Reglas de suscripción a convertir
     * @param String xmlValue
    * @return String con el xml de las reglas de suscripción y, si lo hay, el xmlValue
     */
    public static String convierteRegSuscripXML(List<ReglaSuscripcion> reglaSuscripcion,
            String xmlValue) {
        StringBuilder retorno = new StringBuilder("");
        String textoReglasSuscripInicio = "";
        String textoReglasSuscripFinal = "";
        String textoNombreInicio = "";
        String textoNombreFinal = "";
        String textoValorInicio = "";
        String textoValorFinal = "";

        // Each rule is wrapped in its own reglasSuscripcion element. A null or empty list yields
        // "" even when xmlValue is given, because xmlValue is appended only after the rules.
        if (reglaSuscripcion != null && !reglaSuscripcion.isEmpty()) {

            textoReglasSuscripInicio = Constantes.TAG_REGLAS_SUSC_INI;
            textoReglasSuscripFinal = Constantes.TAG_REGLAS_SUSC_FIN;
            textoNombreInicio = Constantes.TAG_NOMBRE_INI; 
            textoNombreFinal = Constantes.TAG_NOMBRE_FIN;
            textoValorInicio = Constantes.TAG_VALOR_INI; 
            textoValorFinal = Constantes.TAG_VALOR_FIN;

            Iterator<ReglaSuscripcion> iSRegla = reglaSuscripcion.iterator();

            while (iSRegla.hasNext()) { 
                ReglaSuscripcion rSuscrip = iSRegla.next();

                // Names and values are inserted without escaping. xmlToListReglasSuscrip reads
                // this text back by plain index search.
                retorno.append(textoReglasSuscripInicio).append(textoNombreInicio)
                .append(rSuscrip.getNombre()).append(textoNombreFinal);
                retorno.append(textoValorInicio).append(rSuscrip.getValor())
                .append(textoValorFinal).append(textoReglasSuscripFinal);

            }

            // xmlValue goes inside CDATA so its own markup survives as text.
            if (xmlValue != null && !"".equals(xmlValue)) {
                retorno.append("<xmlValue><![CDATA[");
                retorno.append(xmlValue);
                retorno.append("]]></xmlValue>");
            }

            return retorno.toString();
        }

        return retorno.toString();
    }

    /**
     * @param String xmlSolicitud Cadena de caracteres a convertir a Clob
     * @param Connection conn Conexion con la base de datos 
     * @return Clob con el contenido de la cadena xmlSolicitud
     * @throws SQLException 
     */
    public static Clob convierteXMLACLOB(String xmlSolicitud, Connection conn) throws  SQLException  { 
        // Null or empty text gives a null Clob, not an empty one.
        if (xmlSolicitud != null && !"".equals(xmlSolicitud)) { 
            Clob cl = conn.createClob();
            // Clob positions start at 1, so this writes from the first character.
            cl.setString(1, xmlSolicitud);
            return cl;
        }

        return null;

    }

    /**
     * @param cl Clob a leer
     * @return Contenido del Clob sin saltos de línea, o cadena vacía si es null
     * @throws Lan6GestErrorestExcepcion 
     */
    public static String cLOBToString(Clob cl) throws Lan6GestErrorestExcepcion {
        BufferedReader br;
        String aux;
        StringBuilder strOut = new StringBuilder();
        try {
            if (cl == null) {
                return "";
            } else {
                br = new BufferedReader(cl.getCharacterStream());
                
                // readLine drops line terminators, so lines are joined with no separator between
                // them.
                try (br) {
                    while ((aux = br.readLine()) != null) {
                        strOut.append(aux);
                    }
                }
            }
        } catch (Exception ex) {           
            String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);

            log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
            log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
            log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
           
            
            Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), ex.getMessage(), "", 
                    Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, 
                    Lan6ErrorGEConstantes.RETRAMITACION_01, 
                    Lan6ErrorGEConstantes.MEN_RETRAMITACION_01, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
            Lan6GestErrorestExcepcion e = new Lan6GestErrorestExcepcion(
                    lan6ErrorBean, ex);                
           
            throw e;          
            
        }
        
        return strOut.toString();

    }
    
    /**
     * @param String textoSolicitud 
     * @return List<ReglaSuscripcion> reglaSuscripcion Regla de suscripción
     * @throws Lan6GestErrorestExcepcion
     */
    public static List<ReglaSuscripcion> xmlToListReglasSuscrip(String textoSol) 
            throws Lan6GestErrorestExcepcion {
        //Limpieza del <valor/> , en la regla de suscripcion por <valor></valor>
        String textoSolicitud = textoSol == null ? null : textoSol.replaceAll("<valor/>", "<valor></valor>");           
        List<ReglaSuscripcion> lista = new ArrayList<ReglaSuscripcion>();
        String nombre = "";
        String valor = "";

        try {
            if (textoSolicitud == null || "".equals(textoSolicitud)) {
                return lista;
            }

            // Runs at least once, so non-empty text with no <nombre> or <valor> tags makes
            // substring throw, and that error is wrapped below. The offsets 8 and 7 are the
            // lengths of "<nombre>" and "<valor>".
            do {
                nombre = textoSolicitud.substring(textoSolicitud.indexOf("<nombre>")+8, 
                        textoSolicitud.indexOf("</nombre>"));
                valor = textoSolicitud.substring(textoSolicitud.indexOf("<valor>")+7, 
                        textoSolicitud.indexOf("</valor>"));
                // Drops everything up to the current </valor>, so the next pass finds the
                // following rule's tags.
                textoSolicitud = textoSolicitud.substring(textoSolicitud.indexOf("</valor>")+7, 
                        textoSolicitud.length());

                ReglaSuscripcion reglaSuscripcion = new ReglaSuscripcion();
                reglaSuscripcion.setNombre(nombre);
                reglaSuscripcion.setValor(valor);

                lista.add(reglaSuscripcion);

            } while (textoSolicitud.contains("<nombre>"));

            return lista;
        } catch (Exception ex) {            
            String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);

            log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
            log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
            log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
           
            
            Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), ex.getMessage(), "", 
                    Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, 
                    Lan6ErrorGEConstantes.RETRAMITACION_01, 
                    Lan6ErrorGEConstantes.MEN_RETRAMITACION_01, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
            Lan6GestErrorestExcepcion e = new Lan6GestErrorestExcepcion(
                    lan6ErrorBean, ex);                
           
            throw e;  
        } 

    }
    
    /**
     * @param String textoSolicitud
     * @return  String con el xmlValue cuando es retramitación general.
     *          Si el xmlValue contiene formularios este será incluido dentro. 
     * @throws Lan6GestErrorestExcepcion
     */
    public static String xmlToXmlValue(String textoSolicitud) 
            throws Lan6GestErrorestExcepcion {
        int indice1 = 0;
        int indice2 = 0;
        String retorno = "";
        try {

            if (textoSolicitud == null || "".equals(textoSolicitud)) {
                return retorno;
            }            

            // 10 is the length of "<xmlValue>". The substring keeps the element's inner text,
            // including any CDATA wrapper written by convierteRegSuscripXML.
            indice1 = textoSolicitud.indexOf("<xmlValue>")+10;
            indice2 = textoSolicitud.indexOf("</xmlValue>");
            // indice2 > 0 requires a closing </xmlValue> tag. Otherwise an empty string is
            // returned.
            if (indice1 > 0 && indice2 > 0) { 
                retorno = textoSolicitud.substring(indice1, 
                        indice2);
                 
                if (log.isInfoEnabled()) {
                    log.info("\n" + retorno + "\n");
                }
                
            }

            return retorno;
        } catch (Exception ex) {           
            String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);

            log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
            log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
            log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
           
            
            Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), ex.getMessage(), "", 
                    Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, 
                    Lan6ErrorGEConstantes.RETRAMITACION_01, 
                    Lan6ErrorGEConstantes.MEN_RETRAMITACION_01, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
            Lan6GestErrorestExcepcion e = new Lan6GestErrorestExcepcion(
                    lan6ErrorBean, ex);                
           
            throw e;  
        } 

    }

    /**
     * @param List<ReglaSuscripcion> reglaSuscripcion
     * @param String xmlValue
     * @return Parámetros para la llamada al servicio web notificarEvento
     * @throws Lan6GestErrorestExcepcion
     */
    public static ParamsCallWS llenaParametrosWS(List<ReglaSuscripcion> reglaSuscripcion,
            String xmlValue) throws Lan6GestErrorestExcepcion {
        ParamsCallWS paramsCallWS = new ParamsCallWS();
        String rutaWS = "";
        String prefix = "";
        String targetNamespace = "";
        String nombreMetodo = "notificarEvento";
        String[] paramHeaderNames = new String[] {};
        String[] paramHeaderValues = new String[] {};
        String[] paramNames = null;
        String[] paramValues = null;

        String reglaSuscrip = "reglasSuscripcion";
        String textoNombreInicio = Constantes.TAG_NOMBRE_INI; 
        String textoNombreFinal = Constantes.TAG_NOMBRE_FIN;
        String textoValorInicio = Constantes.TAG_VALOR_INI; 
        String textoValorFinal = Constantes.TAG_VALOR_FIN;
        int i = 0;

        try {

            // Endpoint, prefix and namespace come from the current configuration properties. A
            // missing key leaves a null in the parameters.
            Properties prop =Lan6ConfiguracionGE.getCurrentInstance().get();      
            rutaWS = (String)prop.get(Constantes.URL_CONEXION_WS);
            prefix = (String)prop.get(Constantes.PREFIX_CONEXION_WS);
            targetNamespace = (String)prop.get(Constantes.TARGET_NAMESPACE_CONEXION_WS);

            if (xmlValue != null && !"".equals(xmlValue)) {
                // Slots 0 to 2 are reserved for eventWho, eventWhat and eventTipology, every rule
                // then takes one more slot, and xmlValue takes the last one when present. With
                // three rules and an xmlValue the arrays have 3 + 4 = 7 entries.
                paramNames = new String[reglaSuscripcion.size() + 4];
                paramValues = new String[reglaSuscripcion.size() + 4];
            } else {
                paramNames = new String[reglaSuscripcion.size() + 3];
                paramValues = new String[reglaSuscripcion.size() + 3];
            }

            // Fills the fixed slots by rule name, whatever the rule order, and passes over the
            // rules whose name is none of the three. Afterwards i holds the number of event rules
            // found, 3 when all three are there.
            Iterator<ReglaSuscripcion> iSRegla = reglaSuscripcion.iterator();
            while (iSRegla.hasNext()) { 
                ReglaSuscripcion rSuscrip = iSRegla.next();

                if ("EventWho".equals(rSuscrip.getNombre())) {
                    paramNames[0] = "eventWho";
                    paramValues[0] = rSuscrip.getValor();
                } else if ("EventTipology".equals(rSuscrip.getNombre())) {
                    paramNames[2] = "eventTipology";
                    paramValues[2] = rSuscrip.getValor();
                } else if ("EventWhat".equals(rSuscrip.getNombre())) {
                    paramNames[1] = "eventWhat";
                    paramValues[1] = rSuscrip.getValor();
                } else {
                    continue;
                }

                i++;
            }

            // Starts again from the first rule and writes every rule, including the three event
            // rules, as a reglasSuscripcion parameter from index i onwards.
            iSRegla = reglaSuscripcion.iterator();
            while (iSRegla.hasNext()) { 
                ReglaSuscripcion rSuscrip = iSRegla.next();

                paramNames[i] = reglaSuscrip; 

                // Values containing angle brackets go inside CDATA so they travel as text and not
                // as markup. Other values are sent as they are.
                if (rSuscrip.getValor().contains("<") || rSuscrip.getValor().contains(">")) {
                    paramValues[i] = textoNombreInicio + rSuscrip.getNombre() + textoNombreFinal
                            + textoValorInicio + "<![CDATA[" + rSuscrip.getValor() 
                            + "]]>" + textoValorFinal;
                } else {
                    paramValues[i] = textoNombreInicio + rSuscrip.getNombre() + textoNombreFinal
                            + textoValorInicio + rSuscrip.getValor() + textoValorFinal;
                }

                i++;
            }

            // This uses the same condition as the array sizing, so the extra slot exists exactly
            // when it is filled here.
            if (xmlValue != null && !"".equals(xmlValue)) {                 
                paramNames[i] = "xmlValue";
                paramValues[i] = xmlValue;
            }

            paramsCallWS.setRutaWS(rutaWS);
            paramsCallWS.setPrefix(prefix);
            paramsCallWS.setTargetNamespace(targetNamespace);
            paramsCallWS.setNombreMetodo(nombreMetodo);
            paramsCallWS.setParamHeaderNames(paramHeaderNames);
            paramsCallWS.setParamHeaderValues(paramHeaderValues);
            paramsCallWS.setParamNames(paramNames);
            paramsCallWS.setParamValues(paramValues);

            return paramsCallWS;
        } catch (Exception ex) {            
            String trazaError = Lan6UtilExcepcionGE.escribirStackTrace(ex);

            log.error("--ERROR; lanzarExcepcion Causa: " + ex.getCause());
            log.error("--ERROR; lanzarExcepcion Mensaje: " + ex.getMessage());
            log.error("--ERROR; lanzarExcepcion Traza: " + trazaError);
           
            
            Lan6ErrorBeanGE lan6ErrorBean = new Lan6ErrorBeanGE(UtilGE.getComillasSiNull(ex.getCause()), ex.getMessage(), "", 
                    Lan6ErrorGEConstantes.SYS_GESTION_ERRORES, 
                    Lan6ErrorGEConstantes.RETRAMITACION_01, 
                    Lan6ErrorGEConstantes.MEN_RETRAMITACION_01, Lan6ExcepcionGE.FUNCTIONAL_ALERT);
            Lan6GestErrorestExcepcion e = new Lan6GestErrorestExcepcion(lan6ErrorBean, ex);                   

            throw e; 
        } 

    }

    /**
     * @param List<ReglaSuscripcion> reglaSuscripcion
     * @return String con el id del procedimiento que viene en el xml
     */
    public static String getIdProcReglas(List<ReglaSuscripcion> reglaSuscripcion) {
        
        String retorno = "";        
        Iterator<ReglaSuscripcion> iSRegla = reglaSuscripcion.iterator();

            // Keeps scanning to the end, so if several rules are named ProcedureID the last one
            // wins. If none is, the result is "".
            while (iSRegla.hasNext()) { 
            ReglaSuscripcion rSuscrip = iSRegla.next();
            if ("ProcedureID".equals(rSuscrip.getNombre())) {
                retorno = rSuscrip.getValor();
            }
           
        } 
        
        return retorno;
    }
    
    /**
     * Completa por la izquierda con un valor hasta llegar al tamaño indicado el parámetro valor
     * @param String valor Cadena de caracteres a completar
     * @param int tamano  Tamaño final de la cadena
     * @return String con la cadena de entrada, 
     *          antecedida del caracter repetido hasta alcanzar tamano
     */
    public static String lpad(String valor, String caracter, int tamano) {        
        // Prepends caracter until the length reaches tamano. Longer input is not truncated. With a
        // caracter longer than one character, the result can pass tamano.
        while (true) {
            if (valor.length() >= tamano) { 
                break;
            }
            valor = caracter + valor;
        }
        return valor;
    }

    /**
     * Completa por la derecha con un valor hasta llegar al tamaño indicado el parámetro valor
     * @param String valor Cadena de caracteres a completar
     * @param int tamano  Tamaño final de la cadena
     * @return String con la cadena de entrada, 
     *          seguida del caracter repetido hasta alcanzar tamano
     */
    public static String rpad(String valor, String caracter, int tamano) {

        // A null value is padded as if it were "".
        if (valor == null)
            valor = "";

        // Deja el valor con el tamaño máximo
        if (valor.length() >= tamano) {
            // Unlike lpad, longer input is cut to tamano, so rpad("abcdef", "*", 4) gives "abcd"
            // and rpad("ab", "*", 4) gives "ab**".
            valor = valor.substring(0, tamano);
        }

        while (true) {
            if (valor.length() >= tamano)
                break;

            valor += caracter;
        }
        return valor;
    }


    /**
     * @param String caracter Caracter que se repite
     * @param int veces Cantidad de veces que se repite
     * @return El caracter repetido el numero de veces indicado
     */
    public static String repetirCaracter(String caracter, int veces) {
        StringBuilder respuesta = new StringBuilder();
        
        // Zero or negative veces gives "".
        for (int cont = 0; cont < veces; cont++) { 
            respuesta.append(caracter);
        }
        
        return respuesta.toString();
    }

}
