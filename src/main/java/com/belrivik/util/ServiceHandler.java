/*
 * Sends a GET, or a POST when method equals POST, and returns the whole body decoded as UTF-8. A
 * status of 400 or more, or any exception, gives null, so callers cannot tell an HTTP error from a
 * network failure.
 */
package com.belrivik.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Faz uma chamada HTTP simples e devolve o corpo da resposta, ou null quando a chamada falha.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	public String makeServiceCall(String url, int method) {
		try {
			HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
			conexao.setRequestMethod(method == POST ? "POST" : "GET");
			// getResponseCode is what actually sends the request and reads the status line.
			if (conexao.getResponseCode() >= 400) {
				return null;
			}
			InputStream in = conexao.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop; the body is collected in
			// 4096-byte chunks.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
