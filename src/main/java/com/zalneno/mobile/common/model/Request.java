/*
 * Holds the parts of one server call: address, service, method name, parameters and two flags. An
 * instance can only be built through one of the four public constructors, because the no-argument
 * constructor is private. Any field that a constructor leaves out keeps its default, which is null
 * for strings and the map and false for the flags.
 */
package com.zalneno.mobile.common.model;

import java.util.Map;

/**
 * request请求
 */
public class Request {

	private Request() {}
	
	/**
	 * The GET flag keeps false here, so a request built with this constructor is not sent as GET.
	 */
	public Request(String url, String service, String method,
			Map<String, Object> params, boolean isResource) {
		this.url = url;
		this.service = service;
		this.method = method;
		this.params = params;
		this.isResource = isResource;
	}
	
	public Request(String url, String service, String method,
			Map<String, Object> params,boolean isResource, boolean isGetRequest) {
		this.url = url;
		this.service = service;
		this.method = method;
		this.params = params;
		this.isResource = isResource;
		this.isGetRequest = isGetRequest;
	}
	
	/**
	 * Both flags stay false.
	 */
	public Request(String url, String service, String method,
			Map<String, Object> params) {
		this.url = url;
		this.service = service;
		this.method = method;
		this.params = params;
	}

	/**
	 * The url stays null unless setUrl is called later, so the caller has to supply the address in
	 * some other way.
	 */
	public Request(String service, String method,
			Map<String, Object> params) {
		this.service = service;
		this.method = method;
		this.params = params;
	}
	
	/**
	 * 请求的url
	 */
	private String url;
	/**
	 * 请求的service
	 */
	private String service;
	/**
	 * 请求的方法名称
	 */
	private String method;
	/**
	 * 请求的参数
	 */
	private Map<String,Object> params;
	/**
	 * 是否为资源与url拼接,true为，false为否
	 */
	private boolean isResource = false;
	/**
	 * 是否为使用Get请求发送
	 */
	private boolean isGetRequest = false;
	
   public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Returns the very map that was passed in or set, so any change made by the caller shows up in
	 * this request.
	 */
	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public boolean isResource() {
		return isResource;
	}

	public void setResource(boolean isResource) {
		this.isResource = isResource;
	}

	public boolean isGetRequest() {
		return isGetRequest;
	}

	public void setGetRequest(boolean isGetRequest) {
		this.isGetRequest = isGetRequest;
	}


}
