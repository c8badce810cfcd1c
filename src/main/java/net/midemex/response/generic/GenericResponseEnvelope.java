/*
 * Maps the listaCorridaEmAndamento SOAP reply down to its Corrida list; the non-strict roots skip
 * elements they do not know.
 */
package net.midemex.response.generic;

import java.util.ArrayList;
import java.util.List;

import net.midemex.model.RidesModel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Envelope", strict = false)
public class GenericResponseEnvelope {
    /**
     * Required: a reply without a Body fails to parse.
     */
    @Element(name = "Body")
    public Body body;

    @Root(strict = false)
    public static class Body {
        @Element(name = "listaCorridaEmAndamentoResponse", required = false)
        public RidesResponse ridesResponse;
    }

    @Root(strict = false)
    public static class RidesResponse {
        /**
         * Starts empty, so a missing result reads as no rides; a missing response element leaves
         * ridesResponse null.
         */
        @ElementList(name = "listaCorridaEmAndamentoResult", entry = "Corrida", required = false)
        public List<RidesModel> ridesResult = new ArrayList<>();
    }
}
