/*
 * Reads an Apache HttpClient response body into a UTF-8 string, first running it through GZIP
 * decompression when a content-encoding header says gzip.
 */
package com.tordalia.app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

public class GzipResponse implements ResponseHandler<String>{
	@Override
	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		// Only a header value equal to "gzip" turns on decompression; "gzip, deflate" or "GZIP"
		// would not match.
		Header[] h=response.getHeaders("content-encoding");
		boolean flag=false;
		for (int i = 0; i < h.length; i++) {
			if(h[i].getValue().equals("gzip")){
				flag=true;
				break;
			}
		}
		InputStream is=response.getEntity().getContent();
		int temp=0;
		byte[]buffer=new byte[1024];
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		if(flag){
			GZIPInputStream gzin=new GZIPInputStream(is);
			while((temp=gzin.read(buffer))!=-1){
				baos.write(buffer, 0, temp);
			}
			gzin.close();
		}else{
			while((temp=is.read(buffer))!=-1){
				baos.write(buffer, 0, temp);
			}
			is.close();
		}
		// Decoded as UTF-8 whatever charset the response declares.
		return baos.toString("UTF-8");
	}

}
