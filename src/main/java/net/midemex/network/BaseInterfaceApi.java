/*
 * Posts a GenericModel envelope and parses the reply as GenericResponseEnvelope.
 */
package net.midemex.network;

import net.midemex.model.GenericModel;
import net.midemex.response.generic.GenericResponseEnvelope;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BaseInterfaceApi {
    /**
     * "." targets the base URL itself, so the envelope alone names the operation.
     */
    @Headers("Content-Type: text/xml; charset=utf-8")
    @POST(".")
    Call<GenericResponseEnvelope> requestWS(@Body GenericModel envelope);
}
