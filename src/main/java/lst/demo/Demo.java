/*
 * Strips every non-digit character from a fixed HTML fragment and prints what is left. It also
 * holds a helper that collects the distinct matches of a regex.
 */
package lst.demo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class Demo {
	public static void main(String[] args) {
		// \\D* deletes every run of non-digits, so only the two BigClassID values remain, joined
		// together, and 2416 is printed.
		String content = "<li><a href=\"Products.asp?BigClassID=24\" title=\"福田区\" style=\"background-color: #ECECEC;\">+&nbsp;福田区</a><ul></ul></li><li><a href=\"Products.asp?BigClassID=16\" title=\"罗湖区\" style=\"background-color: #ECECEC;\">+&nbsp;罗湖区</a><ul></ul></li>".replaceAll("\\D*", "");
		System.out.println(content);
	}
	public static  List<String> getList(String content,String regex){
		List<String> list=new ArrayList<String>();
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		while(matcher.find()){
			// Duplicates are found by scanning the list, so each distinct match is kept once, in
			// the order it was first found.
			if(!list.contains(matcher.group())){
				list.add(matcher.group());
			}
		}
		return list;
	}
}
