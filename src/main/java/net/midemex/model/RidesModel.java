/*
 * Maps one <Corrida> element; extra child elements are ignored.
 */
package net.midemex.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Corrida", strict = false)
public class RidesModel {
    /**
     * Required: a Corrida without cdCorrida fails to parse, while missing text fields stay null.
     */
    @Element
    public int cdCorrida;
    @Element(required = false)
    public String dtCorrida;
    @Element(required = false)
    public String enderecoOrigem;
    @Element(required = false)
    public String enderecoDestino;
}
