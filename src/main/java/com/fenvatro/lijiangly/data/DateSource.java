/*
 * Downloads a web page as text in two steps. httpRequest builds an HttpURLConnection with connect
 * and read timeouts. webPageContent then reads the body, choosing a charset from the Content-Type
 * header, or from a charset= marker inside the page when the header names neither utf-8 nor gb.
 * Failures are printed rather than thrown, so callers get null from the first step and an empty
 * string from the second.
 */
package com.fenvatro.lijiangly.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DateSource {
	/**
	 * In milliseconds; the one-argument httpRequest uses it for both the connect timeout and the
	 * read timeout.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Shared instance whose only use here is looking up the package name for log messages.
	 */
	private static final DateSource dateSource = new DateSource();
	
	/**URL地址是否正确，连接是否正常，获取http连接对象的方法
	 * 决定http连接超时时间
	 * @return 正常返回HttpURLConnection类型对象 ，某个环节异常导致无法获取连接返回空null。
	 */
	public HttpURLConnection httpRequest(String url) {//默认超时连接模式
		return httpRequest(url,TIMEOUT);
	}
	
	public HttpURLConnection httpRequest(String url,int timeout) {//设置超时连接模式
		// Stays null when the URL is malformed or opening fails, and webPageContent turns that
		// null into an empty string.
		HttpURLConnection huc = null;
		try {
			// openConnection does not contact the server yet; the request goes out later, when
			// webPageContent asks for the Content-Type header.
			huc = (HttpURLConnection) new URL(url).openConnection();
			huc.setConnectTimeout(timeout);
			huc.setReadTimeout(timeout);
		} catch (MalformedURLException e) {
			System.out.println(dateSource.getClass().getPackage().getName()+".DateSource.httpRequest异常,请检测URL:"+
					url+"网络地址是否正常");
		} catch (IOException e) {
			System.out.println(dateSource.getClass().getPackage().getName()+
					".DateSource.httpRequest异常,请检测网络连接是否正常");
		}
		return huc;
	}
	
	/**对URL的源文件获取，并解决了中文乱码问题，适合各种网页内容
	 * @param huc：上面方法所返回的HttpURLConnection对象，为空时返回空字符串
	 * @return 返回String类型内容
	 * 注意：由于流问题，同一连接只能调用一次本方法，第二次调用就取不到内容
	 */
	public String webPageContent(HttpURLConnection huc) {
		if(huc == null){
			return "";
		}
		String encode = "utf-8";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream in = null;
		String content = "";
		try {
			//http的ContentType的编码方式
			String str = huc.getContentType();
			//判断编码格式，
			//若字符串中含有utf-8,编码格式为utf-8
			//否则若含有gb,编码格式为gbk，其余为gb2312
			if(str == null || str.trim().equals("")){
				// The finally block still runs on this early return, but it has no input stream to
				// close yet.
				huc.disconnect();
				return "";
			}
			// For example, "text/html; charset=GBK" lowercases to contain gb and gives gbk, while
			// "text/html" contains neither and gives gb2312, so the body is checked below.
			if(str.toLowerCase().indexOf("utf-8") == -1){
				encode="gbk";
				if(str.toLowerCase().indexOf("gb") == -1){
					encode="gb2312";
				}
			}
			//输入流
			in = huc.getInputStream();
			// Reads in 1 KB chunks until read returns -1, so the whole body is buffered before any
			// decoding.
			byte[] b = new byte[1024];
			int len = 0;
			while((len=in.read(b,0,b.length))!=-1){
				baos.write(b, 0, len);
				baos.flush();
			}
			byte[] bytes = baos.toByteArray();
			//未处理网页代码内容的编码，直接拿程序所制定编码方式将网页所有内容
			//都存放在了字符串content中，接下来获取content中子字符串
			//的索引值来判断网页使用的编码方式
			content = new String(bytes,encode);
			//注：解决gb2312编码网页的内容获取
			if(encode.equals("gb2312")){
				//这里的截取，只截取了utf-8;gb等主要几种情况，其它
				//几种组合搭配忽略了
				int utf = content.indexOf("charset=utf-8");
				// Both searches are case-sensitive, so a marker written as charset=UTF-8 is not
				// found.
				int gbk = content.indexOf("charset=gb");
				//方式：判断是utf-8形式否在gb出现前面出现
				if(utf == -1){
					content=new String(bytes,"gbk");
				}else if(gbk == -1){
					content = new String(bytes,"utf-8");
				}else{
					// The earlier marker wins: with utf at 300 and gbk at 50, the page is decoded
					// as gbk.
					if(utf>gbk){
						content=new String(bytes,"gbk");
					}else{
						content=new String(bytes,"utf-8");
					}
				}
			}
		} catch (IOException ioe) {
			System.out.println(dateSource.getClass().getPackage().getName()+
					".DateSource.webPageContent异常,请检测网络连接是否正常");
		} catch (Exception e) {
			System.out.println(dateSource.getClass().getPackage().getName()+
					".DateSource.webPageContent异常,请检测网络连接是否正常");
			e.printStackTrace();
		}finally{
			//无论怎样都要关闭流
			try {
				if(baos != null){
					baos.close();
				}
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				System.out.println(dateSource.getClass().getPackage().getName()+
						".DateSource.webPageContent异常,关闭流出错");
			}
		}
		// Empty string if an exception was raised before the first decode.
		return content;
	}
	
	/**httpURLConnection获取的输入流对象，不足之处：只能获取一次网页源文件
	 * @param huc：上面方法所返回的HttpURLConnection对象，参数不能为空，不然
	 * 出错或获取不到相应的信息
	 * @return InputStream的对象，一个输入流对象
	 * @throws IOException
	 */
	public InputStream getInputStream(HttpURLConnection huc) throws IOException{
		// Unlike httpRequest and webPageContent, this passes failures on to the caller.
		return huc.getInputStream();
	}
	
	public static void main(String[] args) {
		DateSource d = new DateSource();
		// Fetches one fixed page and discards the text, running both steps once.
		d.webPageContent(d.httpRequest("http://www.amway.com.cn/about/ztc/heilongjiang/zuixindongtai/201202/201203/61359.html"));
	}
}
