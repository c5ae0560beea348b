/*
 * Holds one shared RestTemplate built once in the static initializer, with a Jackson JSON
 * converter, a 30-second read timeout and a half-second connect timeout.
 */
package com.mibelix.blackout;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestTemplateFactory {

    private static RestTemplate restTemplate;

    public static RestTemplate getRestTemplate() {

        return restTemplate;
    }

    private RestTemplateFactory() {}

    static {

        restTemplate =  new RestTemplate();

        // Lets requests and responses map to objects through JSON.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setReadTimeout(30 * 1000);
        ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setConnectTimeout(500);
    }
}
