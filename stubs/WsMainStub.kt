// Stand-in for the company's WsMain SOAP service: answers listaCorridaEmAndamento with the requested
// cdPessoaUsuario's rides from a rides file; anything else gets status 500.
package net.midemex.stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

class WsMainStub(rides: File) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val answer = runCatching {
                val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
                var operation = factory.newDocumentBuilder().parse(exchange.requestBody).getElementsByTagNameNS(SOAP, "Body").item(0).firstChild
                while (operation !is Element) operation = operation.nextSibling
                check(operation.localName == "listaCorridaEmAndamento")
                val user = operation.getElementsByTagName("cdPessoaUsuario").item(0).textContent
                val corridas = rides.readLines().map { it.split(";") }.filter { it[0] == user }.joinToString("") { ride ->
                    "<Corrida>" + FIELDS.zip(ride.drop(1)).joinToString("") { (name, value) ->
                        "<$name>" + value.replace("&", "&amp;").replace("<", "&lt;") + "</$name>"
                    } + "</Corrida>"
                }
                ("<soap:Envelope xmlns:soap=\"$SOAP\"><soap:Body><listaCorridaEmAndamentoResponse><listaCorridaEmAndamentoResult>" +
                    corridas + "</listaCorridaEmAndamentoResult></listaCorridaEmAndamentoResponse></soap:Body></soap:Envelope>").toByteArray()
            }.getOrNull()
            // Any failure, such as a different operation or a missing cdPessoaUsuario, gets status
            // 500 with an empty body, since a length of -1 sends none; a SOAP 1.1 service reports
            // a fault as 500 with a soap:Fault envelope in the body.
            exchange.sendResponseHeaders(if (answer == null) 500 else 200, answer?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (answer != null) it.write(answer) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    companion object {
        const val SOAP = "http://schemas.xmlsoap.org/soap/envelope/"
        val FIELDS = listOf("cdCorrida", "dtCorrida", "enderecoOrigem", "enderecoDestino")
    }
}
