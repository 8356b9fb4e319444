/*
 * Fetches the body of an HTTP resource as one string, decoding it as UTF-8, and returns null when
 * reading fails with an IOException.
 */
package com.example.com.example.lawpersonal.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 网络获取
 */
public class NetWork {
	 /**
	  * Reads the body line by line and appends the lines with no separator, so a body of "a\nb"
	  * comes back as "ab".
	  */
	 public String InputStream(String sUrl)
	    {
		 		URL url = null;
		        HttpURLConnection conn = null;
		        BufferedReader reader = null;
		        try {
		            url = new URL(sUrl);
		        } catch (MalformedURLException e) {
		            e.printStackTrace();
		        }
		        try {
		            conn = (HttpURLConnection) url.openConnection();
		            conn.setDoOutput(true);

		            conn.setReadTimeout(15 * 60 * 1000);
		            InputStream in = url.openStream();
		            StringBuffer sb = new StringBuffer();

		            String str = "";
		            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		            while ((str = reader.readLine()) != null) {
		                sb.append(str);
		            }
		            return sb.toString();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } finally {
		            if (conn != null) {
		                conn.disconnect();
		            }
		            if (reader != null) {
		                try {
		                    reader.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		        }
		        // Reached only after an IOException has been caught and printed.
		        return null;
	    }
}
