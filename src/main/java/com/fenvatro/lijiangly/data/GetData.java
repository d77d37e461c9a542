/*
 * Scrapes list pages and detail pages. Each method fetches a URL through DateSource, passes the
 * HTML to StringResolution with a template and start/end markers, and then cleans the result with
 * regular-expression replacements. The four list methods turn each extracted row into a
 * fixed-length String array (link, image address, title, plus extra fields for routes and hotels)
 * and print it. The four content methods return one text block. Every call builds its own
 * DateSource and StringResolution, so calls share no state.
 */
package com.fenvatro.lijiangly.data;

import java.util.ArrayList;
import java.util.List;

import lst.resolution.StringResolution;

public class GetData {
	/**获取列表页中各条目的数据
	 * @param url http网址，moban模板，start/start_id截取开始标识，end/end_id截取结束标识
	 */
	public static ArrayList<String[]> GetMinZuList(String url,String moban,String start,int start_id,String end,int end_id){
		ArrayList<String[]> arrayList = new ArrayList<String[]>();
		StringResolution sr = new StringResolution();
		DateSource d = new DateSource();
		// If the page cannot be fetched, sourceToList receives an empty string.
		List<String[]> list = sr.sourceToList(d.webPageContent(d.httpRequest(url)),moban,start,start_id,end,end_id);
		
		System.out.println("开始打印数据------------->");
		
		// Each row from sourceToList must hold at least three entries; a shorter row throws
		// ArrayIndexOutOfBoundsException.
		for (int i=0 ; i<list.size(); i++){
			// Double spaces are removed from the image address, so "a  b.jpg" becomes "ab.jpg".
			String[] s={list.get(i)[0],//详情页链接
						list.get(i)[1].replaceAll("  ", ""),//首图网址
						list.get(i)[2],	};//标题	
			System.out.println("GetList中截取数据结果："+i+"   "+list.get(i)[0]+list.get(i)[1]+list.get(i)[2]);
			arrayList.add(s);
		}
		return arrayList;
	}
	
	/**
	 * Same flow as GetMinZuList, but each row needs nine entries and most fields get their own
	 * cleanup.
	 */
	public static ArrayList<String[]> GetXianLuList(String url,String moban,String start,int start_id,String end,int end_id){
		ArrayList<String[]> arrayList = new ArrayList<String[]>();
		StringResolution sr = new StringResolution();
		DateSource d = new DateSource();
		List<String[]> l = sr.sourceToList(d.webPageContent(d.httpRequest(url)),moban,start,start_id,end,end_id);
		
		System.out.println("开始打印数据------------->");
		
		for (int i=0 ; i<l.size(); i++){
			// Fields 4 and 5 turn every tag into a line break, so "<b>5</b>" becomes "\n5\n".
			// Field 8 loses span tags, &nbsp; entities, a fixed label and any "(0)", then every -
			// + * / ^ ( ) [ ] character, so "(12)" ends as "12".
			String[] s={l.get(i)[0],//网址
						l.get(i)[1].replaceAll("  ", ""),//首图网址
						l.get(i)[2].replaceAll("&lt;", "<").replaceAll("&gt;", ">"),//标题
						l.get(i)[3],//路线id
						l.get(i)[4].replaceAll("<[\\s\\S]*?>", "\n"),//推荐指数
						l.get(i)[5].replaceAll("<[\\s\\S]*?>", "\n"),//人均花销
						l.get(i)[6].replaceAll("<span style=\".*?\">", " "),//最佳时间
						l.get(i)[7],//时长
						l.get(i)[8].replaceAll("<span style=\".*?\">", " ").replaceAll("&nbsp;", "").replaceAll("回访：", "").replaceAll("</span>", "  ").replaceAll("\\(0\\)", "").replaceAll("([-+*/^()\\]\\[])", "")//回访次数
						};
			System.out.println("GetList中截取数据结果："+i+"   "+l.get(i)[0]+l.get(i)[1]+l.get(i)[2]);
			arrayList.add(s);
		}
		return arrayList;
	}
	
	/**
	 * Rows need four entries; the price field has its span tags removed, so "<span
	 * class=\"p\">120</span>" becomes "120".
	 */
	public static ArrayList<String[]> GetHotelList(String url,String moban,String start,int start_id,String end,int end_id){
		ArrayList<String[]> arrayList = new ArrayList<String[]>();
		StringResolution sr = new StringResolution();
		DateSource d = new DateSource();
		List<String[]> list = sr.sourceToList(d.webPageContent(d.httpRequest(url)),moban,start,start_id,end,end_id);
		
		System.out.println("开始打印数据------------->");
		
		for (int i=0 ; i<list.size(); i++){
			String[] s={list.get(i)[0],//网址
						list.get(i)[1].replaceAll("  ", ""),//首图网址
						list.get(i)[2],//标题
						list.get(i)[3].replaceAll("<span.*?>", "").replaceAll("</span>", "")//价格
						};
			System.out.println("GetList中截取数据结果："+i+"   "+list.get(i)[0]+list.get(i)[1]+list.get(i)[2]+list.get(i)[3]);
			arrayList.add(s);
		}
		return arrayList;
	}
	
	/**
	 * Rows need three entries, cleaned as in GetMinZuList.
	 */
	public static ArrayList<String[]> GetScenicList(String url,String moban,String start,int start_id,String end,int end_id){
		ArrayList<String[]> arrayList = new ArrayList<String[]>();
		StringResolution sr = new StringResolution();
		DateSource d = new DateSource();
		List<String[]> list = sr.sourceToList(d.webPageContent(d.httpRequest(url)),moban,start,start_id,end,end_id);
		
		System.out.println("开始打印数据------------->");
		
		for (int i=0 ; i<list.size(); i++){
			String[] s={list.get(i)[0],//网址
						list.get(i)[1].replaceAll("  ", ""),//首图网址
						list.get(i)[2]//标题
						};
			System.out.println("GetList中截取数据结果："+i+"   "+list.get(i)[0]+list.get(i)[1]+list.get(i)[2]);
			arrayList.add(s);
		}
		return arrayList;
	}
	
	/*获取单条新闻链接下的文本内容
	 * @param url 某条新闻的链接 start：截取字符串的开始部分标识,end:截取字符串的结束部分标识
	 *  moban：模板，
	 */
	public static String getMinZuContent(String url,String start,String end,String moban){
		StringResolution sr = new StringResolution();
		DateSource d = new DateSource();
		// Runs of four non-breaking spaces, one fixed embedded comment block and a site name are
		// removed from the raw page, so sourceToContent never sees them.
		String content = d.webPageContent(d.httpRequest(url)).replaceAll("\u00a0\u00a0\u00a0\u00a0","").replaceAll("<!--enpproperty <articleid>.*?</articleid><date>.*?</date><author></author><title>.*?</title><keyword>.*?</keyword><subtitle></subtitle><introtitle></introtitle><siteid>.*?</siteid><nodeid>.*?</nodeid><nodename>.*?</nodename><nodesearchname></nodesearchname>/enpproperty--><!--enpcontent--><!--enpcontent-->","").replaceAll("Lijiang.cn", "");
		// Order matters: tags are stripped before any run of two or more whitespace characters
		// collapses to a newline, so "a  \n b" becomes "a\nb". The last pass drops - + * / ^ ( ) |
		// [ ] characters.
		String str = sr.sourceToContent(content, start, end, moban)
				.replaceAll("<[\\s\\S]*?>","")
				.replaceAll("&nbsp;",  "")
				.replaceAll("来源：", "")
				.replaceAll("丽江之窗", "")
				.replaceAll("丽江政务网www.lijiang.gov.cn", "")
				.replaceAll("\\s{2,}", "\n")
				.replaceAll("中国丽江旅游网", "")
				.replaceAll("([-+*/^()|\\]\\[])","");
		return str;
		
	}
	
	/*获取单条线路链接下的文本内容
	 * @param url 某条线路的链接 start：截取字符串的开始部分标识,end:截取字符串的结束部分标识
	 *  moban：模板，
	 */
	public static String getXianLuContent(String url,String start,String end,String moban){
		StringResolution sr = new StringResolution();
		DateSource d = new DateSource();
		String content = d.webPageContent(d.httpRequest(url));
		// The dashed-border cell boundary is removed before general tag stripping, which joins the
		// two cells' text. "<.*?>" does not cross line breaks, so a tag spanning lines stays.
		String str = sr.sourceToContent(content, start, end, moban)
				.replaceAll("打印线路","")
				.replaceAll("收藏线路", "")
				.replaceAll("QQ咨询", "")
				.replaceAll("</td>\\s*?<td style=\"border-bottom:1px dashed #686868;\">", "")
				.replaceAll("<.*?>", "")
				.replaceAll("\\s{2,}", "\n");
		System.out.println(str);
		return str;
		
	}
	
	/*获取单条景点链接下的文本内容
	 * @param url 某个景点的链接 start：截取字符串的开始部分标识,end:截取字符串的结束部分标识
	 *  moban：模板，
	 */
	public static String getScenicContent(String url,String start,String end,String moban){
		StringResolution sr = new StringResolution();
		DateSource d = new DateSource();
		String content = d.webPageContent(d.httpRequest(url)).replaceAll("\u00a0\u00a0\u00a0\u00a0","");
		// The first pattern removes every tag, including multi-line ones, and whitespace is not
		// collapsed here.
		String str = sr.sourceToContent(content, start, end, moban)
				.replaceAll("<[\\s\\S]*?>","")
				.replaceAll("&nbsp;",  "")
				.replaceAll("<td.*?>","")
				.replaceAll("<P.*?>","")
				.replaceAll("</td>","")
				.replaceAll("</P>","")
				.replaceAll("</tr>","")
				.replaceAll("<STRONG>", "")
				.replaceAll("</STRONG>", "")
				.replaceAll("<tr>","");
		System.out.println(str);
		return str;
		
	}
	
	/*获取单条酒店链接下的内容
	 * @param url 某个酒店的链接 start：截取字符串的开始部分标识,end:截取字符串的结束部分标识
	 *  moban：模板，
	 */
	public static String getHotelContent(String url,String start,String end,String moban){
		StringResolution sr = new StringResolution();
		DateSource d = new DateSource();
		String content = d.webPageContent(d.httpRequest(url)).replaceAll("\u00a0\u00a0\u00a0\u00a0","");
		// Only the runs of non-breaking spaces were removed, so the extracted section keeps its
		// HTML.
		String str = sr.sourceToContent(content, start, end, moban);
		System.out.println(str);
		return str;
		
	}
}
