/*
 * Turns page source into rows of extracted values. An optional slice by start and end markers is
 * taken through GetSource and its line breaks are removed. Every distinct match of a template,
 * where &need; acts as a lazy wildcard, is then split into its slot values.
 */
package lst.resolution;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页字符串处理类
 */
public class StringResolution {
	/**根据给出的模板，将网页源码中的有用数据保存进列表中。
	 * @param content  需要截取的原码
	 * @param mod 要截取的LIST模板
	 */
	@SuppressWarnings("unused")
	public List<String[]> sourceToList(String content,String mod){
		List<String[]> l=new ArrayList<String[]>();
		GetSource gs=new GetSource();
		// &need; becomes .*?, so the template itself is the search regex; without DOTALL, . stops
		// at \n and \r, which the other overloads strip first.
		List<String> list=GetSource.getList(content, mod.replaceAll("&need;", ".*?"));
		for(int i=0;i<list.size();i++){
			// Each match is split again against the original template, giving one array per match.
			l.add(gs.getModSplit(list.get(i), mod, "&need;"));
		}
		return l;
	}
	public List<String[]> sourceToList(String content,String mod,String start,String end){
		GetSource gs=new GetSource();
		String source=gs.getContent(content, start, end);
		{
			source=source.replaceAll("\n", "");
			source=source.replaceAll("\r", "");
		}
		return sourceToList(source, mod);
	}
	public List<String[]> sourceToList(String content,String mod,String start,int startnum,String end,int endnum){
		GetSource gs=new GetSource();
		String source=gs.getContent(content, start, startnum, end, endnum);
		{
			source=source.replaceAll("\n", "");
			source=source.replaceAll("\r", "");
		}
		return sourceToList(source, mod);
	}
	public String sourceToContent(String content,String start,String end,String regex){
		GetSource gs=new GetSource();
		String source=gs.getContent(content, start, end);
		// A null or empty regex leaves the slice as it is; otherwise every match of regex is
		// deleted.
		if(regex!=null&&!regex.equals("")){
			source=source.replaceAll(regex, "");
		}
		return source;
	}
}
