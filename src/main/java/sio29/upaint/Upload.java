/*
 * Moves whole files between this program and an HTTP endpoint. GetQueryURL builds the request
 * address with the file name and an optional comment as query parameters. DownloadData reads the
 * body of a GET reply into an UploadData, and UploadData posts the bytes as the request body. Both
 * catch any Exception, print it, and report failure as null or false.
 */
package sio29.upaint;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * サーバーとのファイルのやりとり(HTTP).
 * download: GET url?filename=名前 で、ファイルのバイト列が返る(無ければエラー)。
 * upload: POST url?filename=名前&comment=コメント で、本体がファイルのバイト列。
 * テキストは Windows-31J でURLエンコードする。
 */
class Upload {
	static final String charset = "Windows-31J";
	/**
	 * サーバーからファイルを読み込む
	 * @param url download.php のURL
	 * @param filename ファイル名
	 * @return 読み込めなかった場合はnull
	 */
	static UploadData DownloadData(URL url, String filename){
		try{
			final HttpURLConnection con = (HttpURLConnection)GetQueryURL(url, filename, null).openConnection();
			try{
				// Any status other than 200, such as a missing file, gives null without reading
				// the body.
				if(con.getResponseCode() != HttpURLConnection.HTTP_OK)return null;
				final UploadData updata = new UploadData();
				try(InputStream in = con.getInputStream()){
					updata.data = in.readAllBytes();
				}
				return updata;
			}finally{
				con.disconnect();
			}
		}catch(Exception ex){
			System.out.println("DownloadData Error: "+ex);
		}
		return null;
	}
	/**
	 * サーバーへファイルを書き込む
	 * @param url upload.php のURL
	 * @param filename ファイル名
	 * @param data バイト列とコメント
	 * @return サーバーが保存した場合はtrue
	 */
	static boolean UploadData(URL url, String filename, UploadData data){
		try{
			final HttpURLConnection con = (HttpURLConnection)GetQueryURL(url, filename, data.comment).openConnection();
			try{
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/octet-stream");
				try(OutputStream out = con.getOutputStream()){
					out.write(data.data);
				}
				// Only a 200 reply counts as saved.
				return con.getResponseCode() == HttpURLConnection.HTTP_OK;
			}finally{
				con.disconnect();
			}
		}catch(Exception ex){
			System.out.println("UploadData Error: "+ex);
		}
		return false;
	}
	static URL GetQueryURL(URL url, String filename, String comment) throws Exception{
		String q = "?filename="+URLEncoder.encode(filename, charset);
		if(comment != null)q += "&comment="+URLEncoder.encode(comment, charset);
		// Only the base URL's path is kept, so any query it had is replaced: for a base ending in
		// /upload.php and the name "a b", the result ends in /upload.php?filename=a+b.
		return new URL(url, url.getPath()+q);
	}
}
