/*
 * Builds the request that BaseInterfaceApi.requestWS posts. listaCorridaEmAndamento records the
 * operation name and the parameters, and EnvelopeConverter turns them into XML when the model is
 * serialized. That method must run before serializing, because write reads both fields. It returns
 * this so it chains onto new GenericModel().
 */
package net.midemex.model;

import java.util.Map;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * A WsMain SOAP request: the body holds the operation with one child per parameter.
 */
@Root(name = "Envelope")
@Namespace(prefix = "soap", reference = GenericModel.SOAP)
@Convert(GenericModel.EnvelopeConverter.class)
public class GenericModel {
    public static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    private String operation;
    private Map<String, Object> params;

    public GenericModel listaCorridaEmAndamento(Map<String, Object> params) {
        this.operation = "listaCorridaEmAndamento";
        this.params = params;
        return this;
    }

    public static class EnvelopeConverter implements Converter<GenericModel> {
        @Override
        public GenericModel read(InputNode node) {
            // Parsing into this class throws; replies are read as GenericResponseEnvelope.
            throw new UnsupportedOperationException();
        }

        @Override
        public void write(OutputNode node, GenericModel envelope) throws Exception {
            OutputNode body = node.getChild("Body");
            body.setReference(SOAP);
            OutputNode operation = body.getChild(envelope.operation);
            // Children follow the map's iteration order, and each value goes through
            // String.valueOf. Kotlin's mapOf("cdPessoaUsuario" to 7, "cdPerfil" to 3) writes
            // <cdPessoaUsuario>7</cdPessoaUsuario> and then <cdPerfil>3</cdPerfil>. A null value
            // becomes the text "null".
            for (Map.Entry<String, Object> param : envelope.params.entrySet()) {
                operation.getChild(param.getKey()).setValue(String.valueOf(param.getValue()));
            }
        }
    }
}
