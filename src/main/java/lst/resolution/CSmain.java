/*
 * Times one run of getContent and prints the elapsed milliseconds. getList and getContent each
 * fetch a page decoded as GBK with a 10-second limit through GetSource, and hand the source to
 * StringResolution to cut out a table or an article body.
 */
package lst.resolution;

import java.util.Date;
import java.util.List;

public class CSmain {
	@SuppressWarnings("unused")
	public static void main(String[] args) {
		long l=new Date().getTime();
		CSmain.getContent();
		long s=new Date().getTime();
		System.out.println("时间"+(s-l));
	}

	@SuppressWarnings("unused")
	public static void getList() {
		StringResolution sr=new StringResolution();
		GetSource gs=new GetSource();
		String source=gs.getSource("http://site.example/jiamu.asp?id=5", "gbk", 10000);
		// Rows are taken from just after the first start marker; each &need; slot in the row
		// template marks cell text to keep.
		List<String[]> list= sr.sourceToList(source, "<TD.*?><P.*?><SPAN.*?>&need;</SPAN></P></TD><TD.*?><P.*?><SPAN.*?>&need;</SPAN></P></TD>", "<TR style=\"HEIGHT: 18.75pt; mso-yfti-irow: 1\">", 1, "</TR></TBODY></TABLE>", 1);
		for(int i=0;i<list.size();i++){
			for(int j=0;j<list.get(i).length;j++){
				// Removes tags, all whitespace and any leftover text up to a '>' from each cell
				// before printing it tab-separated.
				String s=list.get(i)[j].replaceAll("<.*?>|\\s*|.*?>", "");
				System.out.print(s+"\t\t\t");
			}
			System.out.println();
		}
	}
	@SuppressWarnings("unused")
	public static void getContent() {
		GetSource gs=new GetSource();
		StringResolution sr=new StringResolution();
		String source=gs.getSource("http://site.example/ShowNews.asp?id=45", "gbk", 10000);
		// Keeps the text from the start cell up to the hr cell, then deletes anchors, every other
		// tag and &nbsp; entities.
		String str=sr.sourceToContent(source, "<td height=\"50\" valign=\"bottom\">", "<td><hr></td>", "<a.*?>|</a>|<A.*?>|<.*?>|&nbsp;");
		// Turns each run of two or more whitespace characters into one newline, then turns the
		// first remaining whitespace run into a blank line.
		str=str.replaceAll("\\s{2,}", "\n").replaceFirst("\\s{1,}", "\n\n");
		System.out.println(str);
	}
}
