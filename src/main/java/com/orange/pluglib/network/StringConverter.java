/*
 * Retrofit converter that returns the whole response body as one String, with its lines joined
 * without separators.
 */
package com.orange.pluglib.network;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class StringConverter implements Converter {

	@Override
	public Object fromBody(TypedInput body, Type type)
			throws ConversionException {

		String t = null;

		// A null body or type, or a read error, gives null rather than an exception.
		if (body != null && type != null) {
			try {
				t = VRequest.getResponseString(body.in());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return t;
	}

	@Override
	public TypedOutput toBody(Object object) {
		return null;
	}


}
