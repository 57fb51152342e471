/*
 * Fetches a URL's text through HttpCache, maps the JSON with Jackson onto the InnerData envelope
 * for the caller's type, and returns only the inner value. One ObjectMapper per Protocol is
 * configured in the constructor and reused for every request.
 */
package com.melrerel.commons;

import android.content.Context;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Reads API answers through HttpCache. Each answer is the envelope {"data": ...}.
 */
public class Protocol {

	/**
	 * The API's JSON envelope: the answer under "data".
	 */
	public static class InnerData<T> {
		private T data;

		public T getData() {
			return data;
		}

		public void setData(T data) {
			this.data = data;
		}
	}

	private final ObjectMapper mapper = new ObjectMapper();

	public Protocol() {
		// Unknown JSON fields are ignored instead of failing the read.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * Returns the envelope's data. An answer without data throws CommonsException.
	 */
	public <T> T request(Context context, String cacheName, long maxAge, String url, TypeReference<InnerData<T>> type) throws CommonsException, IOException {
		String text = new HttpCache().readCachedText(context, cacheName, maxAge, url);
		InnerData<T> answer = mapper.readValue(text, type);

		// A body of JSON null gives a null answer, and a missing or null "data" field leaves
		// getData() null; both cases are reported with the same exception.
		if (answer == null || answer.getData() == null) {
			throw new CommonsException();
		}

		return answer.getData();
	}
}
