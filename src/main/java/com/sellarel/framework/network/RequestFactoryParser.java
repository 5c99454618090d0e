/*
 * Reads a method's annotations once and produces a RequestFactory2. Method-level annotations set
 * the HTTP method, URL and timeouts; each parameter's annotations pick a JsonParam handler stored
 * at that parameter's index. build copies the parser's fields into the factory, so all parsing
 * must finish before the factory is constructed.
 */
package com.sellarel.framework.network;

import com.sellarel.framework.request.annotation.Get;
import com.sellarel.framework.request.annotation.JsonBody;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;
import com.sellarel.framework.request.annotation.Put;
import com.sellarel.framework.request.annotation.Raw;
import com.sellarel.framework.request.annotation.Timeouts;
import com.sellarel.framework.request.annotation.Url;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 生成请求
 *
 */
final class RequestFactoryParser<T> {

    private final Annotation[] annotations;
    private final Annotation[][] parameterAnnotations;
	JsonParam<?>[] paramHandlers;
    HttpMethod method;
    boolean hasTimeouts = false;
    int readTimeout;
    int writeTimeout;
    int connectTimeout;
    String url;

    public RequestFactoryParser(Method method) {
        annotations = method.getAnnotations();
        parameterAnnotations = method.getParameterAnnotations();
    }

    /**
     * Call only once per parser: a second call re-parses the HTTP annotation, finds method already
     * set and throws.
     */
    public RequestFactory2 build() {
        for (Annotation annotation : annotations) {
            parseMethodAnnotation(annotation);
        }

        // One entry per declared parameter, annotated or not, so handler indexes line up with call
        // arguments.
        int parameterCount = parameterAnnotations == null ? 0 : parameterAnnotations.length;
        
        paramHandlers= new JsonParam[parameterCount];
        
        for (int i = 0; i < parameterCount; i++) {
            paramHandlers[i]=parseParameters(parameterAnnotations[i]);
        }

        return new RequestFactory2<T>(this);
    }

    private void parseMethodAnnotation(Annotation annotation) {
        if (annotation != null) {
            if (annotation instanceof Get) {
                parseHttpMethod(HttpMethod.GET, ((Get) annotation).value());
            } else if (annotation instanceof Put) {
                parseHttpMethod(HttpMethod.PUT, ((Put) annotation).value());
            } else if (annotation instanceof Post) {
                parseHttpMethod(HttpMethod.POST, ((Post) annotation).value());
            } else if (annotation instanceof Timeouts) {
                Timeouts timeouts = (Timeouts) annotation;
                this.readTimeout = timeouts.readTimeout();
                this.writeTimeout = timeouts.writeTimeout();
                this.connectTimeout = timeouts.connectTimeout();
                // Lets the factory tell annotation values apart from unset zero fields.
                this.hasTimeouts = true;
            }  else if (annotation instanceof Url) {
                // The URL from Url and a non-empty value on Get, Put or Post share this field, so
                // whichever annotation is processed last wins.
                this.url = ((Url) annotation).value();
            }
        }
    }

    private void parseHttpMethod(HttpMethod method, String value) {
        // Two of Get, Put and Post on one method throw here.
        if (this.method != null) {
            throw new IllegalArgumentException(String.format("Only one HTTP method is allowed. Found: %s and %s.", this.method, method));
        }
        this.method = method;
        // An empty value keeps any URL already set, for example by Url.
        if (!value.isEmpty()) {
            this.url = value;
        }
    }

    // The last annotation of a parameter decides its handler.
    private JsonParam parseParameters(Annotation[] parameterAnnotations) {
		JsonParam builder = null;
    	// An annotation that is not recognised still replaces the result with null, and a
    	// parameter with no annotations gets null.
    	for (Annotation annotation: parameterAnnotations){
    		builder =parseParameter(annotation);
    	}
    	return builder;
    }

    private JsonParam parseParameter(Annotation annotation) {
    	JsonParam builder = null;
        if (annotation != null) {
            if (annotation instanceof Param) {
                // The Param name becomes the JSON key and the query name.
                builder=new NamedJsonParam<T>(((Param) annotation).name());
            }else if (annotation instanceof Raw){
            	builder=new RawParam<T>();
            }else if (annotation instanceof JsonBody){
            	builder = new JsonObjectParam<>();
            }
        }
        return builder;
    }
}
