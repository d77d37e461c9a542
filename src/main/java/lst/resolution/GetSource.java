/*
 * Fetches web pages as decoded text and cuts strings apart by markers and templates.
 * StringResolution uses getContent to take a slice, getList to find template matches and
 * getModSplit to pull the slot values out of each match.
 */
package lst.resolution;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetSource {
	/**
	 * @param url
	 * @param encode
	 * @param overtime 多少秒没响应就返回空字符串
	 * @return 源代码
	 */
	@SuppressWarnings("unused")
	public String getSource(String url,String encode,int overtime) {
		InputStream in = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String content = "";
		long nowTime=new Date().getTime();
		try {
			URLConnection conn = new URL(url).openConnection();
			// overtime is in seconds; for example, 10 becomes a 10000 ms connect timeout and read
			// timeout.
			conn.setConnectTimeout(overtime * 1000);
			conn.setReadTimeout(overtime * 1000);
			in = conn.getInputStream();
			byte[] b = new byte[1024];
			while (true) {
				int len = in.read(b, 0, 1024);
				if (len == -1) {
					byte[] bytes = baos.toByteArray();
					// Bytes are decoded only at end of stream, so a multibyte character split
					// across two 1024-byte reads stays intact.
					content = new String(bytes, encode);
					break;
				}
				// Besides the per-read timeout, the whole download is bounded: once total time
				// passes overtime seconds, the partial data is dropped and "" is returned.
				if(new Date().getTime()-nowTime>overtime*1000){
					System.out.println("响应超时");
					return "";
				}
				baos.write(b,0,len);
				baos.flush();
			}
		} catch (MalformedURLException e) {
			// On any failure content stays empty, so callers get "" rather than an exception.
			System.out.println("URL异常");
		} catch (IOException e) {
			System.out.println("网络连接异常");
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	/**
	 * 根据Url，获取网页源代码
	 * @param url  网址
	 * @param encode  解码格式
	 * @return 源码，获取失败则返回空字符串
	 */
	public  String getSource2(String url,String encode){
		String source="";
		try {
			InputStream is=(new URL(url)).openStream();
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			byte[] b=new byte[1024];
			if(is!=null){
				while(true){
					int bytesRead=is.read(b, 0, 1024);
					if(bytesRead==-1){
						break;
					}
					baos.write(b, 0, bytesRead);
				}
				// As in getSource, all bytes are decoded in one step after the stream ends.
				source=baos.toString(encode);
				is.close();
			}else{
				source="";
			}
		} catch (MalformedURLException e) {
			System.out.println("请检查URL是否正确...");
			e.printStackTrace();
		}catch (IOException e) {
			System.out.println("请检查网络连接是否正确...");
			e.printStackTrace();
		}
		return source;
	}
	public  static  List<String> getList(String content,String regex){
		List<String> list=new ArrayList<String>();
		// MULTILINE only changes ^ and $. Each distinct match text is kept once, in first-found
		// order.
		Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(content);
		while(matcher.find()){
			if(!list.contains(matcher.group())){
				list.add(matcher.group());
			}
		}
		return list;
	}
	/**
	 * @param mod 模板字符串
	 * @param split　　模板分隔符
	 * @see 不能去除空白字符，因为空白中有有用的内容（截取模板时）
	 */
	public String[] getModSplit(String content, String mod, String split) {
		// split takes a regex, and each piece is also used as a regex by replaceFirst, so pieces
		// holding .*? match loosely.
		String[] s = mod.split(split);
		int j = s.length;
		for (int i = 0; i < j; i++) {
			// The first and last pieces are deleted and each inner piece becomes an &lst; marker;
			// e.g. template "<b>&need;</b><i>&need;</i>" on "<b>x</b><i>y</i>" gives "x&lst;y",
			// then ["x","y"].
			if (i != 0 && i != j - 1) {
				content = content.replaceFirst(s[i], "&lst;");
			} else {
				content = content.replaceFirst(s[i], "");
			}
		}
		return content.split("&lst;");
	}
	/**
	 * @param source  目标字符串
	 * @param start  开始位置
	 * @param end  结束位置
	 */
	public String getContent(String source, String start, String end) {
		// end is searched from the start position, and the slice keeps start but not end; a
		// missing start, or an end not after it, gives "".
		int a = source.indexOf(start);
		int b = source.indexOf(end, a);
		String str = "";
		if (a >= 0 && a < b) {
			str = source.substring(a, b);
		} else {
			System.out.println("数组越界异常");
		}
		return str;
	}

	/**
	 * The slice begins right after the startnum-th start marker and ends just past an end marker
	 * reached by endnum forward searches; the end search does not depend on where start was found.
	 */
	public String getContent(String source, String start,int startnum, String end,int endnum) {
		int c=start.length();
		int a=0;
		for(int i=0;i<startnum;i++){
			// For example, start "<TR>" with startnum 1 in "ab<TR>x" gives a = 2 + 4 = 6.
			a=source.indexOf(start, a)+c;
		}
		int b=0;
		c=end.length();
		for(int i=0;i<endnum;i++){
			b=source.indexOf(end, end.length()+b)+c;
		}
		String str = "";
		// With both counts 0, a and b stay 0, so "" is returned.
		if (a < b) {
			str = source.substring(a, b);
		} else {
			System.out.println("数组越界异常");
		}
		return str;
	}
}
